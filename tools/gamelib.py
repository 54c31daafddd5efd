#!/usr/bin/env python3
"""Builds src/main/resources/gamelib.0, the game's resource library, from the text sources in src/main/gamelib.

Sources: NNN.txt = record NNN, one element per line: `int 42`, `text words`, `sound <mime> silent` (a blank silent
WAV) or `sound <mime> file <path>`, `widget <kind> <tokens>` (tokens i<int32> s<int16> b<byte> z<0|1> t"text";
lines starting with white space continue it), `skip` (absent element), `at <n>` (pad to element n), `deps <id> ...`.
lang/<name>.<lang>.txt lines `<textId> <text>` make the localized text records 87..91 (de, en, es, fr, it).
Output (big-endian): int total, int total; int N; N x {int offset, int length, int nDeps, int dep[nDeps]}; records,
each int count + elements: byte type (0 int32, 1 u16-length text, 2 byte kind + int length + widget tokens,
3 u16 MIME + int length + bytes, 255 absent) + payload.
"""
import glob, os, re, struct, sys

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
SRC = os.path.join(ROOT, 'src/main/gamelib')
OUT = os.path.join(ROOT, 'src/main/resources/gamelib.0')
LANGS = ['de', 'en', 'es', 'fr', 'it']  # records 87..91
TOKEN = re.compile(r'\s*(?:i(-?\d+)|s(-?\d+)|b(-?\d+)|z([01])|t"((?:[^"\\]|\\.)*)")')


def text(s):
    b = s.encode('latin-1')
    return struct.pack('>H', len(b)) + b


def silent_wav(samples=800):
    fmt = struct.pack('<HHIIHH', 1, 1, 8000, 8000, 1, 8)
    data = b'\x80' * samples
    return (b'RIFF' + struct.pack('<I', 4 + 8 + len(fmt) + 8 + len(data)) + b'WAVE'
            + b'fmt ' + struct.pack('<I', len(fmt)) + fmt + b'data' + struct.pack('<I', len(data)) + data)


def widget(tokens, where):
    out, pos = b'', 0
    while tokens[pos:].strip():
        m = TOKEN.match(tokens, pos)
        if not m:
            sys.exit('%s: bad widget token at %r' % (where, tokens[pos:pos + 20]))
        i, s, b, z, t = m.groups()
        if i is not None: out += struct.pack('>i', int(i))
        elif s is not None: out += struct.pack('>h', int(s))
        elif b is not None: out += struct.pack('>b', int(b))
        elif z is not None: out += struct.pack('>b', int(z))
        else: out += text(re.sub(r'\\(.)', r'\1', t))
        pos = m.end()
    return out


def record(path):
    lines, deps = [], []
    for line in open(path, encoding='latin-1').read().splitlines():
        if line[:1].isspace() and line.strip() and lines and lines[-1].startswith('widget'):
            lines[-1] += ' ' + line.strip()
        elif line.strip() and not line.startswith('#'):
            lines.append(line)
    elems = []
    for line in lines:
        word, _, rest = line.partition(' ')
        where = '%s element %d' % (path, len(elems))
        if word == 'int': elems.append(b'\x00' + struct.pack('>i', int(rest)))
        elif word == 'text': elems.append(b'\x01' + text(rest))
        elif word == 'skip': elems.append(b'\xff')
        elif word == 'at': elems += [b'\xff'] * (int(rest) - len(elems))
        elif word == 'deps': deps += [int(x, 0) for x in rest.split()]
        elif word == 'widget':
            kind, _, tokens = rest.strip().partition(' ')
            body = widget(tokens, where)
            elems.append(b'\x02' + struct.pack('>bi', int(kind), len(body)) + body)
        elif word == 'sound':
            mime, kind, *arg = rest.split()
            data = silent_wav() if kind == 'silent' else open(os.path.join(SRC, arg[0]), 'rb').read()
            elems.append(b'\x03' + text(mime) + struct.pack('>i', len(data)) + data)
        else:
            sys.exit('%s: unknown line %r' % (where, line))
    if len(deps) > 12:
        sys.exit('%s: more than 12 deps' % path)
    return struct.pack('>i', len(elems)) + b''.join(elems), deps


def main():
    recs = {}
    for path in sorted(glob.glob(os.path.join(SRC, '*.txt'))):
        name = os.path.basename(path)[:-4]
        if not name.isdigit() or int(name) in recs:
            sys.exit('%s: expected a unique NNN.txt record number' % path)
        recs[int(name)] = record(path)
    for k, lang in enumerate(LANGS):
        texts = {}
        for path in sorted(glob.glob(os.path.join(SRC, 'lang/*.%s.txt' % lang))):
            for line in open(path, encoding='latin-1').read().splitlines():
                if line.strip() and not line.startswith('#'):
                    num, _, words = line.partition(' ')
                    if int(num) in texts:
                        sys.exit('%s: text id %s defined twice' % (path, num))
                    texts[int(num)] = words
        if texts:
            items = [b'\x01' + text(texts.get(i, '')) for i in range(max(texts) + 1)]
            recs[87 + k] = (struct.pack('>i', len(items)) + b''.join(items), [])
    n = max(recs) + 1 if recs else 0
    index_len = 4 + sum(12 + 4 * len(recs[r][1]) if r in recs else 12 for r in range(n))
    index, body, off = struct.pack('>i', n), b'', 8 + index_len
    for r in range(n):
        data, deps = recs.get(r, (b'', []))
        index += struct.pack('>iii', off + len(body) if data else 0, len(data), len(deps))
        index += b''.join(struct.pack('>i', d) for d in deps)
        body += data
    total = 8 + len(index) + len(body)
    os.makedirs(os.path.dirname(OUT), exist_ok=True)
    open(OUT, 'wb').write(struct.pack('>ii', total, total) + index + body)
    print('gamelib.0: %d records, %d bytes' % (len(recs), total))


if __name__ == '__main__':
    main()
