# Stand-in for the OpenShift master, not OpenShift: python3 stubs/openshift.py PORT NAME:PASSWORD...
# The HTTPS proxy on 127.0.0.1:PORT answers CONNECT itself, then serves over TLS, with a throwaway
# self-signed certificate, the calls the REST client makes during one sign-in.
import base64, json, secrets, ssl, subprocess, sys, tempfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

accounts, tokens, home = dict(a.split(':', 1) for a in sys.argv[2:]), {}, tempfile.mkdtemp()
subprocess.run(['openssl', 'req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-subj', '/CN=ocp-master.example',
	'-keyout', home + '/key', '-out', home + '/cert'], check=True, capture_output=True)
tls = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
tls.load_cert_chain(home + '/cert', home + '/key')
GROUP, UNAUTHORIZED = 'user.openshift.io/v1', {'kind': 'Status', 'code': 401, 'message': 'Unauthorized'}


class Master(BaseHTTPRequestHandler):
	protocol_version = 'HTTP/1.1'

	def do_CONNECT(self):
		self.send_response(200)
		self.end_headers()
		self.wfile.flush()
		self.request = tls.wrap_socket(self.request, server_side=True)
		self.setup()

	def do_GET(self):
		path, auth, base = self.path.split('?')[0], self.headers.get('Authorization', ' '), 'https://' + self.headers['Host']
		kind, secret = auth.split(' ', 1)
		if path == '/.well-known/oauth-authorization-server':
			self.reply(200, {'authorization_endpoint': base + '/oauth/authorize', 'token_endpoint': base + '/oauth/token'})
		elif path == '/oauth/authorize':
			name, _, password = base64.b64decode(secret).decode().partition(':') if kind == 'Basic' else ('', '', '')
			if not password or accounts.get(name) != password:
				return self.reply(401, UNAUTHORIZED)
			token = secrets.token_urlsafe()
			tokens[token] = name
			self.reply(302, {}, base + '/oauth/token/implicit#access_token=' + token + '&token_type=Bearer')
		elif path == '/apis':
			version = {'groupVersion': GROUP, 'version': 'v1'}
			self.reply(200, {'groups': [{'name': 'user.openshift.io', 'versions': [version], 'preferredVersion': version}]})
		elif path == '/apis/' + GROUP:
			self.reply(200, {'resources': [{'name': 'users', 'kind': 'User', 'namespaced': False, 'verbs': ['get']}]})
		elif path == '/apis/' + GROUP + '/users/~':
			if kind != 'Bearer' or secret not in tokens:
				return self.reply(401, UNAUTHORIZED)
			self.reply(200, {'kind': 'User', 'apiVersion': GROUP, 'metadata': {'name': tokens[secret]}})
		else:
			self.reply(404, {'kind': 'Status', 'code': 404, 'message': 'Not Found'})

	def reply(self, code, body, location=''):
		data = json.dumps(body).encode()
		self.send_response(code)
		if location:
			self.send_header('Location', location)
		self.send_header('Content-Type', 'application/json')
		self.send_header('Content-Length', str(len(data)))
		self.end_headers()
		self.wfile.write(data)


ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1])), Master).serve_forever()
