/*
 * Builds the chat's view of a user from the app's Usuario. The numeric Id becomes a string, and
 * the thumbnail avatar becomes the photo. Create leaves lastMessage null.
 */
package br.com.beltebex.project.POJO;

import br.com.beltebex.project.Classes.Usuario;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A user as the chat sees it, stored at EVENT_ID/users/id/credentials.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserFirebase {
    public String id;
    public String name;
    public String photo;
    public String token;
    public MessageFirebase lastMessage;

    /**
     * The given token is stored unchanged; for example, Id 42 gives id "42".
     */
    public static UserFirebase Create(Usuario usuario, String firebaseToken) {
        UserFirebase user = new UserFirebase();
        user.id = String.valueOf(usuario.Id);
        user.name = usuario.Nome;
        user.photo = usuario.AvatarThumb;
        user.token = firebaseToken;
        return user;
    }
}
