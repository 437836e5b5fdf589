#!/usr/bin/env python3
"""Finds the files of src/main/java that don't compile yet and writes them into pom.xml's
compiler excludes (between the <excludes> tags of maven-compiler-plugin); likewise the tests of
src/test/java that can't compile against what the app builds (<testExcludes>).

It compiles src/main/java, stubs/ and the generated R with javac on Maven's class path,
drops every app file that has an error, and compiles again until what is left compiles.
A file that was excluded is tried again on every run, so the list only shrinks as gaps fill.
Run `mvn -B generate-sources` once first (it unpacks the AARs), then
`python3 build/find-excludes.py` from the project root; R is made afresh from src/main/res. Errors in stubs/ are printed, not excluded.
`--check [FILE...]` only compiles once what pom.xml builds plus the named files (R made afresh
from src/main/res into a temporary folder) and prints javac's errors; it changes nothing.
"""
import glob
import os
import re
import subprocess
import sys
import tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, "src/main/java")
TEST = os.path.join(ROOT, "src/test/java")
TARGET = os.path.join(ROOT, "target")


def classpath():
    out = tempfile.mktemp(suffix=".txt")
    subprocess.run(["mvn", "-B", "-q", "dependency:build-classpath", "-Dmdep.outputFile=" + out],
                   cwd=ROOT, check=True)
    jars = [p for p in open(out).read().strip().split(":") if p.endswith(".jar")]
    os.remove(out)
    jars += glob.glob(os.path.join(TARGET, "aar/*/classes.jar"))
    jars += glob.glob(os.path.join(TARGET, "aar/*/libs/*.jar"))
    return ":".join(jars)


def compile_errors(files, cp, keep_out=None):
    with tempfile.TemporaryDirectory() as tmp:
        out = keep_out or tmp
        args = os.path.join(tmp, "srcs.txt")
        with open(args, "w") as f:
            f.write("\n".join(files))
        r = subprocess.run(["javac", "-d", out, "-cp", cp, "-proc:none", "-nowarn", "--release", "8",
                            "-encoding", "UTF-8", "-Xmaxerrs", "1000000",
                            "-XDshould-stop.ifError=FLOW", "@" + args],
                           capture_output=True, text=True)
    bad = set()
    for line in r.stderr.splitlines():
        m = re.match(r"^(/.*?\.java):\d+: error:", line)
        if m:
            bad.add(os.path.normpath(m.group(1)))
    return bad, r.stderr


def fresh_r(gen):
    args = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", ROOT + "/src/main/AndroidManifest.xml",
            "-I", "/usr/share/android-framework-res/framework-res.apk", "-S", ROOT + "/src/main/res"]
    pkgs = []
    for d in open(os.path.join(TARGET, "aar/main.dirs")).read().split():
        if os.path.isdir(d + "/res") and os.listdir(d + "/res"):
            args += ["-S", d + "/res"]
        m = re.search(r'package="([^"]*)"', open(d + "/AndroidManifest.xml").read())
        if m and m.group(1) != "com.lanranor.dkzj":
            pkgs.append(m.group(1))
    args += ["--extra-packages", ":".join(sorted(set(pkgs))), "-J", gen]
    r = subprocess.run(args, capture_output=True, text=True)
    if r.returncode:
        sys.exit(r.stderr)


def check(names):
    cp = classpath()
    excluded = set(re.findall(r"<exclude>(.*?)</exclude>", open(os.path.join(ROOT, "pom.xml")).read()))
    wanted = set(os.path.normpath(os.path.abspath(n)) for n in names)
    app = [f for f in sorted(glob.glob(SRC + "/**/*.java", recursive=True))
           if os.path.relpath(f, SRC) not in excluded or f in wanted]
    with tempfile.TemporaryDirectory() as gen:
        fresh_r(gen)
        other = (glob.glob(ROOT + "/stubs/**/*.java", recursive=True)
                 + glob.glob(gen + "/**/*.java", recursive=True))
        bad, err = compile_errors(app + other, cp)
    sys.stdout.write(err)
    print("%d files with errors" % len(bad))


def main():
    if sys.argv[1:2] == ["--check"]:
        return check(sys.argv[2:])
    cp = classpath()
    app = sorted(glob.glob(SRC + "/**/*.java", recursive=True))
    gen = tempfile.mkdtemp()
    fresh_r(gen)
    other = sorted(glob.glob(ROOT + "/stubs/**/*.java", recursive=True)
                   + glob.glob(gen + "/**/*.java", recursive=True))
    main_out = tempfile.mkdtemp()
    keep = fixed_point(app, other, cp, SRC, main_out)
    # the tests compile against what the app builds; a test of a class still left out waits with it
    tests = sorted(glob.glob(TEST + "/**/*.java", recursive=True))
    keep_tests = fixed_point(tests, [], cp + ":" + main_out, TEST, tempfile.mkdtemp())
    pom = os.path.join(ROOT, "pom.xml")
    text = open(pom).read()
    for tag, root, files, kept in (("excludes", SRC, app, keep), ("testExcludes", TEST, tests, keep_tests)):
        excluded = sorted(os.path.relpath(f, root) for f in files if f not in set(kept))
        block = "".join("            <exclude>%s</exclude>\n" % e for e in excluded)
        text = re.sub(r"(<%s>\n)(.*?)(          </%s>)" % (tag, tag),
                      lambda m: m.group(1) + block + m.group(3), text, count=1, flags=re.S)
        print("%s: %d of %d files compile; %d excluded" % (root, len(kept), len(files), len(excluded)))
    open(pom, "w").write(text)


def fixed_point(files, other, cp, root, out):
    keep = list(files)
    while True:
        bad, err = compile_errors(keep + other, cp, out)
        own = [b for b in bad if not b.startswith(root + "/")]
        if own:
            sys.stderr.write(err)
            sys.exit("errors outside %s: %s" % (root, ", ".join(sorted(own))))
        if not bad:
            return keep
        keep = [f for f in keep if f not in bad]
        print("round: %d files left out, %d compile" % (len(files) - len(keep), len(keep)))


if __name__ == "__main__":
    main()
