#!/usr/bin/env python3
"""Builds the almanac asset databases (assets/db/*.zip, assets/databases/*.zip) in their plainest form:
the tables and columns that DbZodiac / DbHdxSql query, with rows only for what follows from the calendar
by rule. Lore (yi/ji texts, gods, fetus, term notes, dream meanings, Huang Daxian lots) is not shipped:
those columns are '' and hl_baihua, lq_hdx are empty; the dream table holds two rows marked as samples.
Solar terms come from the app's own SolarTermsUtil.
  python3 make_almanac_db.py CLASSES_DIR ASSETS_DIR      (CLASSES_DIR: compiled main classes)
"""
import datetime, os, sqlite3, subprocess, sys, tempfile, zipfile

Y0, Y1 = 1901, 2100
GAN = "甲乙丙丁戊己庚辛壬癸"
ZHI = "子丑寅卯辰巳午未申酉戌亥"
ANIMAL = "鼠牛虎兔龙蛇马羊猴鸡狗猪"
SHA = "南东北西"  # 煞方 by branch % 4: 申子辰南, 巳酉丑东, 寅午戌北, 亥卯未西


def chong_sha(g, z):
    return "冲%s(%s%s)煞%s" % (ANIMAL[(z + 6) % 12], GAN[(g + 6) % 10], ZHI[(z + 6) % 12], SHA[z % 4])


def ji_shi(z):
    # 黄道黑道：青龙起于 申(子午日) 戌(丑未) 子(寅申) 寅(卯酉) 辰(辰戌) 午(巳亥)，依次
    # 青龙 明堂 天刑 朱雀 金匮 天德 白虎 玉堂 天牢 玄武 司命 勾陈；黄道为吉
    start = (8 + 2 * (z % 6)) % 12
    return ",".join("吉" if (h - start) % 12 in (0, 1, 4, 5, 7, 10) else "凶" for h in range(12))


def term_days(classes):
    src = """import java.util.*;
public class T { public static void main(String[] a) {
  Calendar c = new GregorianCalendar(%d, 0, 1); StringBuilder sb = new StringBuilder();
  while (c.get(Calendar.YEAR) <= %d) {
    String n = new com.lormelia.core.utils.SolarTermsUtil(c).getSolartermsName();
    if (!n.isEmpty()) sb.append(String.format("%%tF\\t%%s%%n", c, n));
    c.add(Calendar.DATE, 1); }
  System.out.print(sb); } }""" % (Y0, Y1)
    with tempfile.TemporaryDirectory() as d:
        f = os.path.join(d, "T.java")
        open(f, "w").write(src)
        out = subprocess.run(["java", "-cp", classes, f], check=True, capture_output=True, text=True).stdout
    return [line.split("\t") for line in out.splitlines()]


def build(path, script):
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    script(db)
    db.execute("PRAGMA user_version=1")
    db.commit()
    db.execute("VACUUM")
    db.close()


def huangli(classes):
    def script(db):
        db.executescript("""
CREATE TABLE hl_yiji (y INTEGER, m INTEGER, d INTEGER, day TEXT, yi TEXT, ji TEXT);
CREATE INDEX hl_yiji_ymd ON hl_yiji (y, m, d);
CREATE TABLE hl_ganzhi (riGanzhi TEXT PRIMARY KEY, baiji TEXT, wuxing TEXT, chongsha TEXT, taishen TEXT,
  xishen TEXT, fushen TEXT, caishen TEXT, jishi TEXT);
CREATE TABLE advices (dayGz TEXT, code INTEGER, fetus TEXT, favonian TEXT, terrible TEXT, appropriate TEXT, avoid TEXT);
CREATE TABLE hl_shichen (id INTEGER PRIMARY KEY, sc INTEGER, yi TEXT, ji TEXT, gz INTEGER);
CREATE TABLE hl_baihua (key TEXT, value TEXT);
CREATE TABLE hl_jieqi (time TEXT, type TEXT);
CREATE TABLE lq_hdx (id INTEGER PRIMARY KEY, num INTEGER, qianNum TEXT, xiongji TEXT, title TEXT, qianci TEXT,
  beijing TEXT, liunian TEXT, shiye TEXT, caifu TEXT, zishen TEXT, jiating TEXT, yinyuan TEXT, yiju TEXT,
  mingyu TEXT, jiankan TEXT, youyi TEXT);
""")
        day, end = datetime.date(Y0, 1, 1), datetime.date(Y1, 12, 31)
        rows = []
        while day <= end:
            rows.append((day.year, day.month, day.day, day.isoformat(), "", ""))
            day += datetime.timedelta(days=1)
        db.executemany("INSERT INTO hl_yiji VALUES (?,?,?,?,?,?)", rows)
        for i in range(60):
            gz = GAN[i % 10] + ZHI[i % 12]
            db.execute("INSERT INTO hl_ganzhi VALUES (?,'','',?,'','','','',?)", (gz, chong_sha(i % 10, i % 12), ji_shi(i % 12)))
            # one row per double-hour code (1..12, as Lauar.getLunarHourCode) so the day's hour list is reachable
            db.executemany("INSERT INTO advices VALUES (?,?,'','','','','')", [(gz, c) for c in range(1, 13)])
        db.executemany("INSERT INTO hl_shichen (sc, yi, ji, gz) VALUES (?,'','',?)",
                       [(sc, gz) for gz in range(1, 13) for sc in range(1, 13)])
        db.executemany("INSERT INTO hl_jieqi VALUES (?,?)", term_days(classes))
    return script


def dream(db):
    db.execute('CREATE TABLE dream (id INTEGER PRIMARY KEY, parentId INTEGER, name TEXT, "desc" TEXT)')
    db.execute("INSERT INTO dream VALUES (1, 0, '示例分类', '')")
    db.execute("INSERT INTO dream VALUES (2, 1, '示例梦境', '示例数据：应用未附带解梦内容')")


def zipped(db_path, entry, targets):
    for t in targets:
        os.makedirs(os.path.dirname(t), exist_ok=True)
        with zipfile.ZipFile(t, "w", zipfile.ZIP_DEFLATED) as z:
            z.writestr(zipfile.ZipInfo(entry, (2020, 1, 1, 0, 0, 0)), open(db_path, "rb").read(), zipfile.ZIP_DEFLATED)


if __name__ == "__main__":
    classes, assets = sys.argv[1], sys.argv[2]
    with tempfile.TemporaryDirectory() as d:
        # db/<x>.zip is unpacked by the splash / dream screen; databases/<name>.zip is what SQLiteAssetHelper
        # copies when the app's database folder lacks the file (same bytes, so git stores them once)
        build(os.path.join(d, "huangli.db"), huangli(classes))
        zipped(os.path.join(d, "huangli.db"), "huangli.db",
               [os.path.join(assets, "db/huangli.zip"), os.path.join(assets, "databases/huangli.db.zip")])
        build(os.path.join(d, "dream.db"), dream)
        zipped(os.path.join(d, "dream.db"), "dream.db",
               [os.path.join(assets, "db/dream.zip"), os.path.join(assets, "databases/dream.zip")])
