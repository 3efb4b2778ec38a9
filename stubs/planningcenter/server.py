#!/usr/bin/env python3
"""Stand-in for the Planning Center Online server, for trying and testing the module here.

Serves the JSON endpoints the module uses from the sample data in data.json (beside this file), in
memory: creates and updates change it until the server stops. Every request must carry the one
account of data.json as HTTP Basic credentials, or it is answered 401. Each PDF attachment is
answered with a small one-page PDF that shows its filename.

Usage: python3 server.py PORT [SONGS_PER_PAGE]    (listens on 127.0.0.1; 2 songs a page by default)
"""
import base64, json, os, re, sys, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data.json')))
ACCOUNT = DATA['account']
PAGE_SIZE = int(sys.argv[2]) if len(sys.argv) > 2 else 2
LOCK = threading.Lock()
SONG_FIELDS = {'title': '', 'author': '', 'copyright': '', 'themes': ''}
ARRANGEMENT_FIELDS = {'name': '', 'bpm': 0, 'meter': '', 'notes': '', 'minutes': 0, 'seconds': 0, 'chord_chart': '',
                      'chord_chart_key': '', 'chord_chart_columns': 1, 'chord_chart_font_size': 12}


def pdf(text):
    """A one-page PDF that shows text."""
    text = text.replace('\\', '\\\\').replace('(', '\\(').replace(')', '\\)')
    stream = ('BT /F1 24 Tf 72 700 Td (%s) Tj ET' % text).encode('latin-1', 'replace')
    objects = [b'<< /Type /Catalog /Pages 2 0 R >>', b'<< /Type /Pages /Kids [3 0 R] /Count 1 >>',
               b'<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R '
               b'/Resources << /Font << /F1 5 0 R >> >> >>',
               b'<< /Length %d >>\nstream\n%s\nendstream' % (len(stream), stream),
               b'<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>']
    out, offsets = b'%PDF-1.4\n', []
    for number, body in enumerate(objects, 1):
        offsets.append(len(out))
        out += b'%d 0 obj\n%s\nendobj\n' % (number, body)
    xref = len(out)
    out += b'xref\n0 %d\n0000000000 65535 f \n' % (len(objects) + 1)
    out += b''.join(b'%010d 00000 n \n' % offset for offset in offsets)
    return out + b'trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n' % (len(objects) + 1, xref)


def find(items, item_id):
    return next((item for item in items if item['id'] == item_id), None)


def next_id(items):
    return max([item['id'] for item in items] + [0]) + 1


def all_attachments():
    for item in DATA['arrangements'] + DATA['keys']:
        yield from item['attachments']


class Handler(BaseHTTPRequestHandler):

    def absolute(self, value):
        """A copy of value whose attachment urls point at this server as the client reached it."""
        if isinstance(value, list):
            return [self.absolute(item) for item in value]
        if isinstance(value, dict):
            copy = {key: self.absolute(item) for key, item in value.items()}
            if 'filename' in copy and copy.get('url', '').startswith('/'):
                copy['url'] = 'http://%s%s' % (self.headers.get('Host'), copy['url'])
            return copy
        return value

    def answer(self, code, body=None, content_type='application/json'):
        data = body if isinstance(body, bytes) else json.dumps(self.absolute(body)).encode()
        self.send_response(code)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def signed_in(self):
        expected = '%s:%s' % (ACCOUNT['email'], ACCOUNT['password'])
        return self.headers.get('Authorization') == 'Basic ' + base64.b64encode(expected.encode()).decode()

    def body(self, name):
        return json.loads(self.rfile.read(int(self.headers.get('Content-Length', 0))) or b'{}').get(name, {})

    def handle_request(self, method):
        if not self.signed_in():
            return self.answer(401, {'error': 'wrong e-mail or password'})
        path, _, query = self.path.partition('?')
        with LOCK:
            for pattern, action in ROUTES.get(method, []):
                match = re.fullmatch(pattern, path)
                if match:
                    result = action(self, *[int(group) for group in match.groups()], query=query)
                    if isinstance(result, tuple):
                        return self.answer(200, result[0], result[1])
                    return self.answer(200, result) if result is not None else self.answer(404, {'error': 'not found'})
        self.answer(404, {'error': 'not found'})

    def do_GET(self):
        self.handle_request('GET')

    def do_POST(self):
        self.handle_request('POST')

    def do_PUT(self):
        self.handle_request('PUT')

    # GET

    def organization(self, query):
        return DATA['organization']

    def plans(self, service_type_id, query):
        return [{k: v for k, v in plan.items() if k not in ('items', 'service_type_id')}
                for plan in DATA['plans'] if plan['service_type_id'] == service_type_id]

    def plan(self, plan_id, query):
        return find(DATA['plans'], plan_id)

    def songs(self, query):
        page = int(dict(re.findall(r'(\w+)=(\w+)', query)).get('page', 1))
        return DATA['songs'][(page - 1) * PAGE_SIZE:page * PAGE_SIZE]

    def song(self, song_id, query):
        return find(DATA['songs'], song_id)

    def arrangements(self, song_id, query):
        return [item for item in DATA['arrangements'] if item['song_id'] == song_id]

    def keys(self, arrangement_id, query):
        return [item for item in DATA['keys'] if item['arrangement_id'] == arrangement_id]

    def attachment(self, number, query):
        found = next((item for item in all_attachments() if item['url'] == '/attachments/%d' % number), None)
        if found is None:
            return None
        if found['filename'].endswith('pdf'):
            return pdf(found['filename']), 'application/pdf'
        return found['filename'].encode(), 'application/octet-stream'

    # POST and PUT

    def create_song(self, query):
        song = dict(SONG_FIELDS, **self.body('song'), id=next_id(DATA['songs']))
        DATA['songs'].append(song)
        return song

    def create_arrangement(self, song_id, query):
        arrangement = dict(ARRANGEMENT_FIELDS, attachments=[], **self.body('arrangement'))
        arrangement.update(id=next_id(DATA['arrangements']), song_id=song_id)
        DATA['arrangements'].append(arrangement)
        return arrangement

    def create_key(self, query):
        key = dict({'name': '', 'starting': '', 'ending': None}, **self.body('key'), attachments=[])
        key['id'] = next_id(DATA['keys'])
        DATA['keys'].append(key)
        return key

    def update_song(self, song_id, query):
        return self.update(find(DATA['songs'], song_id), self.body('song'))

    def update_arrangement(self, arrangement_id, query):
        return self.update(find(DATA['arrangements'], arrangement_id), self.body('arrangement'))

    def update(self, item, changes):
        if item is not None:
            item.update({key: value for key, value in changes.items() if key != 'id'})
        return item


ROUTES = {
    'GET': [(r'/organization\.json', Handler.organization), (r'/service_types/(\d+)/plans\.json', Handler.plans),
            (r'/plans/(\d+)\.json', Handler.plan), (r'/songs\.json', Handler.songs),
            (r'/songs/(\d+)\.json', Handler.song), (r'/songs/(\d+)/arrangements\.json', Handler.arrangements),
            (r'/arrangements/(\d+)/keys\.json', Handler.keys), (r'/attachments/(\d+)', Handler.attachment)],
    'POST': [(r'/songs\.json', Handler.create_song), (r'/songs/(\d+)/arrangements\.json', Handler.create_arrangement),
             (r'/keys\.json', Handler.create_key)],
    'PUT': [(r'/songs/(\d+)\.json', Handler.update_song), (r'/arrangements/(\d+)\.json', Handler.update_arrangement)],
}

if __name__ == '__main__':
    server = ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1])), Handler)
    print('Planning Center stand-in on http://127.0.0.1:%d' % server.server_port, flush=True)
    server.serve_forever()
