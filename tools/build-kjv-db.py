#!/usr/bin/env python3
"""Builds src/main/assets/bibles/{KJV,ESV,TAB}.db from Debian's KJV text.

Needs the Debian packages bible-kjv and bible-kjv-text (the `bible` reader and its data).
ESV.db and TAB.db get the same books, chapters and verse numbers, with placeholder verse
texts, since their real texts cannot ship. Run from the project root:
    python3 tools/build-kjv-db.py
"""
import os
import re
import sqlite3
import subprocess

ABBV = ("Gen Exo Lev Num Deu Jos Jdg Rut 1Sa 2Sa 1Ki 2Ki 1Ch 2Ch Ezr Neh Est Job Psa Pro Ecc Sng "
        "Isa Jer Lam Ezk Dan Hos Jol Amo Oba Jon Mic Nam Hab Zep Hag Zec Mal "
        "Mat Mrk Luk Jhn Act Rom 1Co 2Co Gal Eph Php Col 1Th 2Th 1Ti 2Ti Tit Phm Heb Jas "
        "1Pe 2Pe 1Jn 2Jn 3Jn Jud Rev").split()
OUT = "src/main/assets/bibles"

text = subprocess.run(["bible", "-l100000", "gen1:1-rev22:21"],
                      capture_output=True, text=True, check=True).stdout
names, verses = [], []  # verses: (book index, chapter, verse, text), in canonical order
for line in text.splitlines():
    head = re.match(r"(\S.*) (\d+)$", line)       # chapter heading, e.g. "1 Samuel 3"
    verse = re.match(r"\s+(\d+) (.*)$", line)      # verse, e.g. "  16 For God so loved ..."
    if head:
        if head.group(1) not in names:
            names.append(head.group(1))
        chapter = int(head.group(2))
    elif verse:
        verses.append((len(names) - 1, chapter, int(verse.group(1)), verse.group(2)))

chapters = {}  # (book index, chapter) -> verse count, in insertion (canonical) order
for b, c, v, t in verses:
    chapters[(b, c)] = chapters.get((b, c), 0) + 1

for version in ("KJV", "ESV", "TAB"):
    path = os.path.join(OUT, version + ".db")
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    db.executescript("""
        CREATE TABLE bible_books (book_abbv TEXT, book_name TEXT, book_testament TEXT,
                                  chapter_count INTEGER, book_lang TEXT, book_lang_abbv TEXT);
        CREATE TABLE bible_chapters (book_abbv TEXT, book_chapter INTEGER, verse_count INTEGER);
        CREATE TABLE bible_verse (book_abbv TEXT, book_chapter INTEGER, verse_number INTEGER,
                                  verse_text TEXT);""")
    for b, name in enumerate(names):
        # SqliteHelperBible looks up "Psalm" in KJV and "Psalms" in the other versions.
        lang = "Psalm" if version == "KJV" and name == "Psalms" else name
        count = sum(1 for k in chapters if k[0] == b)
        db.execute("INSERT INTO bible_books VALUES (?,?,?,?,?,?)",
                   (ABBV[b], name, "OT" if b < 39 else "NT", count, lang, ABBV[b]))
    db.executemany("INSERT INTO bible_chapters VALUES (?,?,?)",
                   [(ABBV[b], c, n) for (b, c), n in chapters.items()])
    db.executemany("INSERT INTO bible_verse VALUES (?,?,?,?)",
                   [(ABBV[b], c, v, t if version == "KJV" else
                     "[%s placeholder] %s %d:%d" % (version, names[b], c, v))
                    for b, c, v, t in verses])
    db.commit()
    db.execute("VACUUM")
    db.close()
    print(path, len(names), "books,", len(chapters), "chapters,", len(verses), "verses")
