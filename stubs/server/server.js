// Stand-in for the event's REST server: answers every call of the app's Retrofit interfaces
// (src/main/java/br/com/beltebex/project/API) from in-memory data seeded from seed.json at start.
// Nothing is canned: sign-in, favourites, quiz answers and points, ranking, contact requests and
// matches, notes and profile updates change that state, and every answer is computed from it.
// Plain node (20+), no npm packages.
//
// Run:  REST_PORT=3000 node stubs/server/server.js   (or stubs/start-servers.sh with the Firebase one)
// Sign in with POST /users/sign_in {"user":{"email":..,"password":..}}; every other call needs the
// headers X-User-Email and X-User-Token (the answer's authentication_token). Errors are
// {"error": "message"}. Image fields are answered as absolute URLs built from the Host header.
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');
const crypto = require('crypto');

const PORT = Number(process.env.REST_PORT || 3000);
const AGENDA_PAGE = 5;
const POSTS_PAGE = 10;
const MAX_BODY = 10 * 1024 * 1024;
const IMAGES = path.join(__dirname, 'images');
const EXHIBITOR_FIELDS = ['id', 'type', 'category', 'name', 'short_description', 'description', 'logo', 'phone',
  'email', 'site', 'facebook', 'twitter', 'linkedin', 'instagram', 'moderator_id',
  'product_image_1', 'product_image_2', 'product_image_3'];
const IMAGE_FIELDS = ['logo', 'product_image_1', 'product_image_2', 'product_image_3'];
const PROFILE_FIELDS = ['name', 'cpf', 'company', 'role', 'cellphone', 'city', 'state', 'site', 'firebase_uid'];

// ---- State, seeded from seed.json -------------------------------------------------------------
const seed = JSON.parse(fs.readFileSync(path.join(__dirname, 'seed.json'), 'utf8'));
const pad = (n) => String(n).padStart(2, '0');
const now = new Date();
const TODAY = `${pad(now.getDate())}/${pad(now.getMonth() + 1)}/${now.getFullYear()}`;

const EVENT_ID = seed.event_id;
const users = seed.users.map((u) => ({ ...u, token: null }));
const agenda = seed.agenda.map((a) => ({ ...a, date: a.date === 'TODAY' ? TODAY : a.date }));
const categories = seed.agenda_menus.flatMap((m) => m.categories);
const exhibitors = seed.exhibitors;
const quizzes = seed.quizzes;
const notifications = seed.notifications.map((n) => ({ ...n, user_id: n.user_id || null }));
const posts = seed.posts;
const pairKey = (a, b) => (a < b ? `${a}-${b}` : `${b}-${a}`);
const contacts = new Set(seed.contacts.map(([a, b]) => pairKey(a, b)));
const requests = new Set(seed.requests.map((r) => `${r.from}>${r.to}`)); // pending "from>to"
const favorites = new Map(Object.entries(seed.favorites).map(([id, list]) => [Number(id), new Set(list)]));
const notes = new Map(Object.entries(seed.notes).map(([id, note]) => [Number(id), note]));
const answeredQuizzes = new Map(); // user id -> Set of quiz ids
const answeredQuestions = new Map(); // user id -> Set of question ids (points count once per question)
const avatars = new Map(); // user id -> bytes of the uploaded photo

const setOf = (map, key) => map.get(key) || map.set(key, new Set()).get(key);
const byId = (list, id) => list.find((x) => String(x.id) === String(id));

class HttpError extends Error {
  constructor(status, message) { super(message); this.status = status; }
}
const fail = (status, message) => { throw new HttpError(status, message); };
// What a handler returns for a status other than 200; anything else is a 200 body.
class Reply {
  constructor(status, body) { this.status = status; this.body = body; }
}
const found = (x, message) => x || fail(404, message);

// ---- JSON views -------------------------------------------------------------------------------
function abs(ctx, url) {
  return typeof url === 'string' && url.startsWith('/') ? ctx.base + url : url === undefined ? null : url;
}

function ranking() {
  return [...users].sort((a, b) => b.points - a.points || a.id - b.id);
}

function postJson(ctx, p) {
  const author = byId(users, p.user_id);
  return { id: p.id, user_id: p.user_id, author_name: author ? author.name : null, text: p.text, image: abs(ctx, p.image) };
}

function sortedPosts() {
  return [...posts].sort((a, b) => b.id - a.id);
}

function userJson(ctx, u) {
  const me = ctx.me;
  return {
    id: u.id, event_id: EVENT_ID, email: u.email, name: u.name, cellphone: u.cellphone, company: u.company,
    avatar: abs(ctx, u.avatar), avatar_thumb: abs(ctx, u.avatar), city: u.city, state: u.state, cpf: u.cpf,
    role: u.role, site: u.site,
    matched: contacts.has(pairKey(me.id, u.id)),
    requested: requests.has(`${me.id}>${u.id}`),
    points: u.points, rank: ranking().indexOf(u) + 1,
    posts: sortedPosts().filter((p) => p.user_id === u.id).map((p) => postJson(ctx, p)),
    this_event_id: u.this_event_id, allow_feed: u.allow_feed, firebase_uid: u.firebase_uid,
  };
}

function agendaJson(ctx, a) {
  return { ...a, favorite: setOf(favorites, ctx.me.id).has(a.id) };
}

// dd/MM/yyyy + HH:mm -> a key that sorts in time order
const agendaKey = (a) => a.date.split('/').reverse().join('') + a.start_time;

// Groups items already in time order into {day: [items]}; the day keys keep that order.
function agendaByDay(ctx, items) {
  const days = {};
  for (const a of items) (days[a.date] = days[a.date] || []).push(agendaJson(ctx, a));
  return days;
}

function exhibitorJson(ctx, e) {
  const out = {};
  for (const f of EXHIBITOR_FIELDS) out[f] = IMAGE_FIELDS.includes(f) ? abs(ctx, e[f]) : e[f] === undefined ? null : e[f];
  return out;
}

function quizJson(ctx, q) {
  const sponsor = q.sponsor_id ? byId(exhibitors, q.sponsor_id) : null;
  return {
    id: q.id, title: q.title, points: q.points, sponsor: sponsor ? exhibitorJson(ctx, sponsor) : null,
    answered: setOf(answeredQuizzes, ctx.me.id).has(q.id),
    questions: q.questions,
  };
}

const teamJson = ({ id, name }) => ({ id, name });

function pageOf(list, query, size) {
  if (query.page === undefined) return list;
  const page = Number(query.page);
  if (!Number.isInteger(page) || page < 1) fail(400, 'Página inválida.');
  return list.slice((page - 1) * size, page * size);
}

// ---- Handlers ---------------------------------------------------------------------------------
function signIn(ctx) {
  const data = unwrapUser(ctx.body);
  const email = String(data.email || '').trim().toLowerCase();
  const user = users.find((u) => u.email.toLowerCase() === email);
  if (!user || !email || user.password !== data.password) fail(401, 'E-mail ou senha inválidos.');
  user.token = user.token || crypto.randomBytes(20).toString('hex');
  return {
    authentication_token: user.token, name: user.name, email: user.email,
    avatar_url: abs(ctx, user.avatar), completed: user.completed,
  };
}

// Usuario travels as {"user": {...}}; a plain object is taken as well.
function unwrapUser(body) {
  return body && typeof body.user === 'object' && body.user !== null ? body.user : body || {};
}

function updateMe(ctx) {
  const data = unwrapUser(ctx.body);
  const changes = { completed: true };
  for (const f of PROFILE_FIELDS) {
    if (typeof data[f] === 'string') changes[f] = data[f].trim();
  }
  if (!(changes.name === undefined ? ctx.me.name : changes.name)) fail(422, 'Informe seu nome completo.');
  const eventId = Number(data.this_event_id || 0);
  if (eventId) changes.this_event_id = (byId(seed.events, eventId) || fail(422, 'Evento não encontrado.')).id;
  if (typeof data.avatar === 'string' && data.avatar.trim()) {
    const bytes = Buffer.from(data.avatar.replace(/^data:[^,]*,/, ''), 'base64');
    if (!/^(ffd8ff|89504e47)/.test(bytes.subarray(0, 4).toString('hex'))) fail(422, 'A foto deve ser uma imagem JPEG.');
    avatars.set(ctx.me.id, bytes);
    changes.avatar = `/images/avatars/${ctx.me.id}.jpg`;
  }
  Object.assign(ctx.me, changes);
  return { user: userJson(ctx, ctx.me) };
}

function sendRequest(ctx) {
  const me = ctx.me;
  const other = found(byId(users, ctx.params[0]), 'Usuário não encontrado.');
  if (other === me) fail(422, 'Você não pode enviar uma solicitação para si mesmo.');
  if (contacts.has(pairKey(me.id, other.id))) fail(422, 'Vocês já são contatos.');
  if (requests.delete(`${other.id}>${me.id}`)) {
    contacts.add(pairKey(me.id, other.id));
  } else if (!requests.has(`${me.id}>${other.id}`)) {
    requests.add(`${me.id}>${other.id}`);
    notifications.unshift({
      type: 'request', id: null, title: 'Nova solicitação de contato',
      body: `${me.name} quer adicionar você aos contatos.`, user_id: other.id,
    });
  }
  return new Reply(201, {});
}

function agendaList(ctx) {
  const q = ctx.query;
  let items = [...agenda].sort((a, b) => agendaKey(a).localeCompare(agendaKey(b)));
  if (q.favorites === 'true') {
    const favs = setOf(favorites, ctx.me.id);
    return agendaByDay(ctx, items.filter((a) => favs.has(a.id)));
  }
  const categoryId = Number(q.category_id || 0);
  if (!Number.isInteger(categoryId)) fail(400, 'Categoria inválida.');
  if (categoryId) {
    found(byId(categories, categoryId), 'Categoria não encontrada.');
    items = items.filter((a) => a.category_id === categoryId);
  }
  const search = (q.search || '').trim().toLowerCase();
  if (search) {
    items = items.filter((a) => [a.title, a.type, a.place, a.description].some((t) => String(t).toLowerCase().includes(search)));
  }
  return agendaByDay(ctx, pageOf(items, q, AGENDA_PAGE));
}

function favorite(add) {
  return (ctx) => {
    const item = found(byId(agenda, ctx.params[0]), 'Item da programação não encontrado.');
    const favs = setOf(favorites, ctx.me.id);
    if (add) favs.add(item.id); else favs.delete(item.id);
    return agendaJson(ctx, item);
  };
}

// {group: [exhibitors]} of one type, groups in the order they first appear in the seed (JS puts
// keys that look like integers first, which only grouping by an id field gives).
function exhibitorGroups(type) {
  return (ctx) => {
    const groupBy = ctx.query.group_by || 'category';
    if (!EXHIBITOR_FIELDS.includes(groupBy)) fail(400, `Não é possível agrupar por "${groupBy}".`);
    const groups = {};
    for (const e of exhibitors.filter((x) => x.type === type)) {
      const key = e[groupBy] == null ? 'Outros' : String(e[groupBy]);
      (groups[key] = groups[key] || []).push(exhibitorJson(ctx, e));
    }
    return groups;
  };
}

function answer(ctx) {
  const choiceId = ctx.body && ctx.body.choice_id;
  if (choiceId === undefined || choiceId === null || choiceId === '') fail(422, 'Informe a resposta (choice_id).');
  for (const quiz of quizzes) {
    for (const question of quiz.questions) {
      const choice = byId(question.choices, choiceId);
      if (!choice) continue;
      const done = setOf(answeredQuestions, ctx.me.id);
      if (!done.has(question.id)) {
        done.add(question.id);
        if (choice.correct) ctx.me.points += quiz.points;
      }
      setOf(answeredQuizzes, ctx.me.id).add(quiz.id);
      return new Reply(204, null);
    }
  }
  return fail(404, 'Resposta não encontrada.');
}

function putNote(ctx) {
  const note = ctx.body && ctx.body.note;
  if (note != null && typeof note !== 'string') fail(422, 'A anotação deve ser um texto.');
  notes.set(ctx.me.id, note || '');
  return { note: notes.get(ctx.me.id) };
}

const others = (ctx) => users.filter((u) => u !== ctx.me).sort((a, b) => a.name.localeCompare(b.name));
const links = (list) => () => list.map(({ title, link }) => ({ title, link }));

// [verb, path pattern (:x = one segment, given to the handler in ctx.params), handler]
const routes = [
  ['POST', '/users/sign_in', signIn],
  ['GET', '/users/me', (ctx) => userJson(ctx, ctx.me)],
  ['PUT', '/users/me', updateMe],
  ['GET', '/users/matched', (ctx) => others(ctx).filter((u) => contacts.has(pairKey(ctx.me.id, u.id))).map((u) => userJson(ctx, u))],
  ['GET', '/users', (ctx) => others(ctx).map((u) => userJson(ctx, u))],
  ['GET', '/users/:id', (ctx) => ({ user: userJson(ctx, found(byId(users, ctx.params[0]), 'Usuário não encontrado.')) })],
  ['POST', '/users/:id/requests', sendRequest],
  ['GET', '/requests', (ctx) => others(ctx).filter((u) => requests.has(`${u.id}>${ctx.me.id}`)).map((u) => userJson(ctx, u))],
  ['GET', '/events', () => seed.events.map(teamJson)],
  ['GET', '/states', () => seed.states.map(teamJson)],
  ['GET', '/states/:id/cities', (ctx) => found(byId(seed.states, ctx.params[0]), 'Estado não encontrado.').cities.map(teamJson)],
  ['GET', '/notes', (ctx) => ({ note: notes.get(ctx.me.id) || '' })],
  ['PUT', '/notes', putNote],
  ['GET', '/agenda/categories', (ctx) => {
    const menu = found(seed.agenda_menus.find((m) => m.menu === ctx.query.menu), 'Menu não encontrado.');
    return { categories: menu.categories.map(({ id, title }) => ({ id, title })) };
  }],
  ['GET', '/agenda', agendaList],
  ['POST', '/agenda/:id/favorite', favorite(true)],
  ['DELETE', '/agenda/:id/favorite', favorite(false)],
  ['GET', '/exhibitors', exhibitorGroups('exhibitor')],
  ['GET', '/sponsors', exhibitorGroups('sponsor')],
  ['GET', '/exhibitors/furnitures', exhibitorGroups('furnitures')],
  ['GET', '/exhibitors/materials', exhibitorGroups('materials')],
  ['GET', '/exhibitors/decorations', exhibitorGroups('decorations')],
  ['GET', '/exhibitors/foods', exhibitorGroups('foods')],
  ['GET', '/exhibitors/:id', (ctx) => exhibitorJson(ctx, found(byId(exhibitors, ctx.params[0]), 'Expositor não encontrado.'))],
  ['GET', '/speakers', (ctx) => seed.speakers.map((s) => ({ ...s, photo: abs(ctx, s.photo) }))],
  ['GET', '/polls', links(seed.polls)],
  ['GET', '/honors', links(seed.honors)],
  ['GET', '/extras_menu', links(seed.extras_menu)],
  ['GET', '/quizzes', (ctx) => quizzes.map((q) => quizJson(ctx, q))],
  ['GET', '/quizzes/:id', (ctx) => quizJson(ctx, found(byId(quizzes, ctx.params[0]), 'Quiz não encontrado.'))],
  ['POST', '/answers', answer],
  ['GET', '/ranking', (ctx) => ranking().map((u, i) => ({
    user_id: u.id, name: u.name, avatar: abs(ctx, u.avatar), points: u.points, position: i + 1,
  }))],
  ['GET', '/notifications', (ctx) => notifications.filter((n) => !n.user_id || n.user_id === ctx.me.id)
    .map(({ type, id, title, body }) => ({ type, id, title, body }))],
  ['GET', '/qrcode_infos/:id', (ctx) => {
    const p = found(byId(seed.products, ctx.params[0]), 'Produto não encontrado.');
    return { id: p.id, name: p.name, description: p.description, image: abs(ctx, p.image) };
  }],
  ['GET', '/posts', (ctx) => pageOf(sortedPosts(), { page: ctx.query.page || '1' }, POSTS_PAGE).map((p) => postJson(ctx, p))],
].map(([verb, pattern, handler]) => [verb, new RegExp(`^${pattern.replace(/:\w+/g, '([^/]+)')}$`), handler]);

// ---- HTTP -------------------------------------------------------------------------------------
function authenticate(req) {
  const email = req.headers['x-user-email'];
  const token = req.headers['x-user-token'];
  if (!email || !token) fail(401, 'Faça login para continuar.');
  const user = users.find((u) => u.token && u.token === token && u.email.toLowerCase() === String(email).toLowerCase());
  return user || fail(401, 'Sessão inválida ou expirada. Faça login novamente.');
}

function readBody(req) {
  return new Promise((resolve, reject) => {
    const chunks = [];
    let size = 0;
    req.on('data', (c) => {
      size += c.length;
      if (size > MAX_BODY) reject(new HttpError(413, 'Corpo da requisição grande demais.'));
      else chunks.push(c);
    });
    req.on('end', () => {
      const text = Buffer.concat(chunks).toString('utf8').trim();
      if (!text) return resolve(null);
      try { resolve(JSON.parse(text)); } catch (e) { reject(new HttpError(400, 'JSON inválido.')); }
    });
    req.on('error', reject);
  });
}

function sendImage(res, name) {
  const avatar = name.match(/^avatars\/(\d+)\.jpg$/);
  const bytes = avatar ? avatars.get(Number(avatar[1]))
    : /^[\w-]+\.png$/.test(name) && fs.existsSync(path.join(IMAGES, name)) ? fs.readFileSync(path.join(IMAGES, name)) : null;
  if (!bytes) fail(404, 'Imagem não encontrada.');
  const isPng = bytes.subarray(0, 4).toString('hex') === '89504e47';
  res.writeHead(200, { 'Content-Type': isPng ? 'image/png' : 'image/jpeg', 'Content-Length': bytes.length });
  res.end(bytes);
  return 200;
}

async function handle(req, res) {
  const url = new URL(req.url, 'http://localhost');
  const pathname = url.pathname.replace(/\/+$/, '') || '/';
  if (req.method === 'GET' && pathname.startsWith('/images/')) return sendImage(res, pathname.slice('/images/'.length));
  let params = null;
  const route = routes.find(([verb, re]) => verb === req.method && (params = pathname.match(re)));
  if (!route) {
    if (routes.some(([, re]) => re.test(pathname))) fail(405, `Método ${req.method} não permitido em ${pathname}.`);
    fail(404, `Caminho não encontrado: ${req.method} ${pathname}`);
  }
  const ctx = {
    params: params.slice(1),
    query: Object.fromEntries(url.searchParams),
    base: `http://${req.headers.host || `localhost:${PORT}`}`,
  };
  if (route[2] !== signIn) ctx.me = authenticate(req);
  ctx.body = await readBody(req);
  const out = route[2](ctx);
  return out instanceof Reply ? sendJson(res, out.status, out.body) : sendJson(res, 200, out);
}

function sendJson(res, status, body) {
  if (status === 204) {
    res.writeHead(204);
    res.end();
  } else {
    const text = JSON.stringify(body);
    res.writeHead(status, { 'Content-Type': 'application/json; charset=utf-8', 'Content-Length': Buffer.byteLength(text) });
    res.end(text);
  }
  return status;
}

const server = http.createServer((req, res) => {
  handle(req, res)
    .catch((e) => {
      if (!(e instanceof HttpError)) console.error(e);
      return sendJson(res, e.status || 500, { error: e instanceof HttpError ? e.message : 'Erro interno do servidor.' });
    })
    .then((status) => console.log(`${req.method} ${req.url} -> ${status}`));
});
server.on('error', (e) => { console.error(e.message); process.exit(1); });
server.listen(PORT, '127.0.0.1', () => console.log(`REST stand-in on http://localhost:${PORT} (today is ${TODAY})`));
