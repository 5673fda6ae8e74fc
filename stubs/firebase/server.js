// Stand-in for the Firebase Realtime Database (the chat's legacy Firebase client talks to it).
// firebase-server 1.1.0 on localhost, port from env FIREBASE_PORT (default 5000), starting with a
// database seeded as below; the REST API (GET/PUT/PATCH/DELETE /path.json) is on as well.
// Run: npm ci && node server.js   (or ../start-servers.sh, which starts it with the REST stand-in)
// Clients use the URL http://localhost:<port>.
const FirebaseServer = require('firebase-server');

const port = Number(process.env.FIREBASE_PORT || 5000);
// Seeded from the REST stand-in's seed.json: each user who completed the profile has the chat
// credentials that CompletarPerfilActivity writes at <event_id>/users/<id>/credentials.
const seed = require('../server/seed.json');
const images = `http://localhost:${process.env.REST_PORT || 3000}`;
const users = {};
for (const u of seed.users.filter((x) => x.completed)) {
  users[u.id] = { credentials: { id: String(u.id), name: u.name, photo: u.avatar ? images + u.avatar : null } };
}
// The name is the host the server hands to clients in its handshake; clients reconnect to it.
const server = new FirebaseServer({ port, address: '127.0.0.1', rest: true }, `localhost:${port}`, { [seed.event_id]: { users } });
server.https.on('listening', () => console.log(`Firebase stand-in on http://localhost:${port}`));
server.https.on('error', (e) => { console.error(e.message); process.exit(1); });
