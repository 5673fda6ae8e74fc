/*
 * Turns incoming Firebase data messages into system notifications. handleIntent reads the
 * message's key/value extras, switches on the "type" extra, copies the fields it needs into a
 * small holder object, and passes it to one of five builder methods. Each builder sets up a
 * Notification.Builder with the app's small icon, default lights, vibration and sound, and
 * auto-cancel, and adds a PendingIntent that opens the matching activity with the item's id as an
 * extra. The chat case first loads the sender's photo with Picasso, and the notification is posted
 * from the load callback. Notification ids decide replacement: chat and quiz reuse an id derived
 * from the item, so a newer message replaces the older one, while the other types use the clock,
 * so each message is posted separately.
 */
package br.com.beltebex.project.Services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import br.com.beltebex.project.Activity.ChatActivity;
import br.com.beltebex.project.Activity.MainActivity;
import br.com.beltebex.project.Activity.ProdutoActivity;
import br.com.beltebex.project.Activity.QuizActivity;
import br.com.beltebex.project.POJO.NotificationChatFirebase;
import br.com.beltebex.project.POJO.NotificationQuizFirebase;
import br.com.beltebex.project.POJO.NotificationRequestFirebase;
import br.com.beltebex.project.R;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Calendar;

public class MyFirebaseMessagingService extends FirebaseMessagingService  {

    // Picasso keeps a Target only weakly: the chat photo's Target is held here, past the service, until it is called.
    private static Target mTarget;

    @Override
    public void handleIntent(final Intent intent) {
        // Only intents that carry extras are handled; the data payload's keys arrive here as
        // intent extras.
        if(!intent.getExtras().isEmpty())//verifica se recebeu uma mensagem firebase
        {
            // The dispatch runs on the main thread because Picasso's into(Target) must be called
            // from the main thread, and the Target callbacks are then delivered there too.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // A message with no "type" extra, or with a type that matches none of the
                    // cases below, posts nothing.
                    if(intent.getExtras().containsKey("type")) {
                        switch (intent.getStringExtra("type")){

                            case "quiz":
                                NotificationQuizFirebase notifyQuiz = new NotificationQuizFirebase();
                                notifyQuiz.type = intent.getStringExtra("type");
                                notifyQuiz.title = intent.getStringExtra("title");
                                notifyQuiz.body = intent.getStringExtra("body");
                                notifyQuiz.id = intent.getStringExtra("quiz_id");

                                sendNotifyQuiz(notifyQuiz);

                                break;

                            // A QR-code message reuses the quiz holder but takes its id from
                            // "qrcode_info_id" and opens the product screen instead.
                            case "qrcode_info":
                                NotificationQuizFirebase notifyQRCODE = new NotificationQuizFirebase();
                                notifyQRCODE.type = intent.getStringExtra("type");
                                notifyQRCODE.title = intent.getStringExtra("title");
                                notifyQRCODE.body = intent.getStringExtra("body");
                                notifyQRCODE.id = intent.getStringExtra("qrcode_info_id");
                                sendNotifyProduto(notifyQRCODE);
                                break;

                            case "chat":
                                final NotificationChatFirebase notify = new NotificationChatFirebase();
                                notify.type = intent.getStringExtra("type");
                                notify.id = intent.getStringExtra("id");
                                notify.name = intent.getStringExtra("name");
                                notify.token = intent.getStringExtra("token");
                                notify.photo = intent.getStringExtra("userPhoto");
                                notify.message = intent.getStringExtra("message");

                                // With a photo URL, posting waits for the download: success and
                                // failure each call sendNotifyChat exactly once, so the message is
                                // shown either way, with or without the photo.
                                if(notify.photo != null && !notify.photo.isEmpty())
                                {
                                    // The assignment runs before into() receives the Target, so
                                    // the static field holds it while the load is in flight; each
                                    // new chat message overwrites the field.
                                    Picasso.with(MyFirebaseMessagingService.this)
                                            .load(notify.photo)
                                            .into(mTarget = new Target() {
                                                @Override
                                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                                    sendNotifyChat(notify, bitmap);
                                                }

                                                @Override
                                                public void onBitmapFailed(Drawable errorDrawable) {
                                                    sendNotifyChat(notify, null);
                                                }

                                                @Override
                                                public void onPrepareLoad(Drawable placeHolderDrawable) {

                                                }
                                            });
                                }
                                else
                                {
                                    sendNotifyChat(notify, null);
                                }


                                break;

                            case "request":
                                NotificationRequestFirebase notifyRequest = new NotificationRequestFirebase();
                                notifyRequest.type = intent.getStringExtra("type");
                                notifyRequest.title = intent.getStringExtra("title");
                                notifyRequest.body = intent.getStringExtra("body");

                                sendNotifyRequest(notifyRequest);

                                break;


                            // The generic type carries only a title and body and opens the main
                            // screen.
                            case "notification":
                                defaultNotify(intent.getStringExtra("title"), intent.getStringExtra("body"));
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Posts a plain title/body notification. Tapping it opens MainActivity.
     */
    private void defaultNotify(String title, String body)
    {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(getApplicationContext());

        Intent intentPai = new Intent(getApplicationContext(), MainActivity.class);
        // Request code 0 with FLAG_CANCEL_CURRENT: any earlier matching pending intent is
        // cancelled and a fresh one is built from this intent.
        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0,
                intentPai, PendingIntent.FLAG_CANCEL_CURRENT);

        builder.setContentIntent(pi);
        builder.setSmallIcon(R.drawable.ic_stat);
        builder.setContentText(body);
        builder.setContentTitle(title);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_LIGHTS|Notification.DEFAULT_VIBRATE);//Definindo notificação padrão
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        // BigTextStyle lets long text expand; it needs API 16 (Jelly Bean), and the notify call is
        // inside this check, so on older versions the builder is filled in but nothing is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setStyle(new Notification.BigTextStyle().bigText(body));
            Notification notification = builder.build();
            notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
            // The id is the current time in milliseconds cut to its low 32 bits, e.g.
            // 4,294,967,297 ms becomes 1, so messages posted in different milliseconds get
            // different ids and stay side by side.
            nm.notify((int) Calendar.getInstance().getTime().getTime(), notification);
        }
    }

    /**
     * Shows a chat message with the sender's name as title, the text as body and the sender's
     * photo (or the launcher icon) as large icon. notify.id must be a decimal integer: it is
     * parsed for both the request code and the notification id, and Integer.parseInt throws
     * NumberFormatException otherwise.
     */
    private void sendNotifyChat(NotificationChatFirebase notify, Bitmap bitmap)
    {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(getApplicationContext());

        Intent intentPai = new Intent(getApplicationContext(), ChatActivity.class);
        // If ChatActivity is already on top it gets the intent through onNewIntent instead of a
        // new instance; if it is lower in the task, the activities above it are closed.
        intentPai.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intentPai.putExtra("UsuarioId", notify.id);
        // The sender id is the request code, as it is the notification id below. With
        // FLAG_CANCEL_CURRENT a new message from the same sender replaces its intent, while other
        // senders' notifications keep theirs.
        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), Integer.parseInt(notify.id),
                intentPai, PendingIntent.FLAG_CANCEL_CURRENT);

        if(bitmap != null)
        {
            // The large icon is scaled to exactly 78 by 78 pixels whatever the source's aspect
            // ratio, with filtering on for a smoother result.
            builder.setLargeIcon(Bitmap.createScaledBitmap(bitmap, 78, 78, true));

        }else {
            // With no photo, or when the download failed, the launcher icon stands in, scaled the
            // same way.
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            builder.setLargeIcon(Bitmap.createScaledBitmap(icon, 78, 78, true));
        }

        builder.setContentIntent(pi);
        builder.setSmallIcon(R.drawable.ic_stat);
        builder.setContentText(notify.message);
        builder.setContentTitle(notify.name);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_LIGHTS|Notification.DEFAULT_VIBRATE);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setStyle(new Notification.BigTextStyle().bigText(notify.message));

            Notification notification = builder.build();
            notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
            // Reusing the sender id means a new message from the same sender replaces that
            // sender's earlier notification instead of stacking.
            nm.notify(Integer.parseInt(notify.id), notification);
        }
    }

    /**
     * Announces a request; tapping opens MainActivity with the "startFragment" extra set to
     * "request".
     */
    private void sendNotifyRequest(NotificationRequestFirebase notify)
    {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(getApplicationContext());

        Intent intentPai = new Intent(getApplicationContext(), MainActivity.class);
        intentPai.putExtra("startFragment", "request");
        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0,
                intentPai, PendingIntent.FLAG_CANCEL_CURRENT);

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        builder.setLargeIcon(Bitmap.createScaledBitmap(icon, 78, 78, true));
        builder.setContentIntent(pi);

        builder.setSmallIcon(R.drawable.ic_stat);
        builder.setContentText(notify.body);
        builder.setContentTitle(notify.title);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_LIGHTS|Notification.DEFAULT_VIBRATE);//Definindo notificação padrão
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setStyle(new Notification.BigTextStyle().bigText(notify.body));

            Notification notification = builder.build();
            notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
            nm.notify((int) Calendar.getInstance().getTime().getTime(), notification);
        }
    }

    /**
     * Announces a quiz and opens QuizActivity with its id. The id times 300 is both the request
     * code and the notification id, e.g. quiz 7 gives 2100, so a repeat for the same quiz replaces
     * its notification. Integer.valueOf throws on a non-numeric id, and ids above 7,158,278 wrap
     * around in int multiplication.
     */
    private void sendNotifyQuiz(NotificationQuizFirebase notify)
    {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(getApplicationContext());

        Intent intentPai = new Intent(getApplicationContext(), QuizActivity.class);
        intentPai.putExtra("quiz_id", notify.id);
        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), Integer.valueOf(notify.id)*300,
                intentPai, PendingIntent.FLAG_CANCEL_CURRENT);

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        builder.setLargeIcon(Bitmap.createScaledBitmap(icon, 78, 78, true));
        builder.setContentIntent(pi);

        builder.setSmallIcon(R.drawable.ic_stat);
        builder.setContentText(notify.body);
        builder.setContentTitle(notify.title);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_LIGHTS|Notification.DEFAULT_VIBRATE);//Definindo notificação padrão
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setStyle(new Notification.BigTextStyle().bigText(notify.body));

            Notification notification = builder.build();
            notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
            nm.notify(Integer.valueOf(notify.id)*300, notification);
        }
    }

    /**
     * Announces a product from a QR-code message and opens ProdutoActivity with "produtoId".
     * Because its notification id comes from the clock, two messages for the same product show as
     * two notifications, though the pending intent is shared by product.
     */
    private void sendNotifyProduto(NotificationQuizFirebase notify)
    {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(getApplicationContext());

        Intent intentPai = new Intent(getApplicationContext(), ProdutoActivity.class);
        intentPai.putExtra("produtoId", notify.id);
        // The product id is the request code, so FLAG_CANCEL_CURRENT replaces only an earlier
        // intent for the same product and older product notifications keep theirs.
        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), notify.id.hashCode(),
                intentPai, PendingIntent.FLAG_CANCEL_CURRENT);

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        builder.setLargeIcon(Bitmap.createScaledBitmap(icon, 78, 78, true));
        builder.setContentIntent(pi);

        builder.setSmallIcon(R.drawable.ic_stat);
        builder.setContentText(notify.body);
        builder.setContentTitle(notify.title);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_LIGHTS|Notification.DEFAULT_VIBRATE);//Definindo notificação padrão
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setStyle(new Notification.BigTextStyle().bigText(notify.body));

            Notification notification = builder.build();
            notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
            nm.notify((int) Calendar.getInstance().getTime().getTime(), notification);
        }
    }
}
