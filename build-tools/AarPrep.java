// Prepares Android resources + AAR classes for a plain-Maven/Robolectric build.
// Run by exec-maven-plugin (generate-sources) as a single-file Java program:
//   java build-tools/AarPrep.java key=value ...
// Steps: unpack AARs, make their res/ digestible for Debian's aapt (v1), merge
// library manifests, link everything with aapt against framework-res.apk (API 29),
// write R.java for the app and every library package, put AAR classes on the class
// path (target/classes or target/test-classes) and write Robolectric's
// test_config.properties.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * All state is static: main fills opt from its arguments and runs the numbered steps in order,
 * each reading files an earlier step left under target/android.
 */
public class AarPrep {
  static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
  static Map<String, String> opt = new HashMap<>();

  public static void main(String[] args) throws Exception {
    // Splits at the first '=', so res=a=b gives key res and value a=b; a repeated key keeps its
    // last value; an argument without '=' throws.
    for (String a : args) { int i = a.indexOf('='); opt.put(a.substring(0, i), a.substring(i + 1)); }
    long t0 = System.currentTimeMillis();
    Path base = Paths.get(opt.getOrDefault("basedir", ".")).toAbsolutePath();
    Path target = base.resolve(opt.getOrDefault("target", "target"));
    Path work = target.resolve("android");
    Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
    Path genSrc = target.resolve("generated-sources/r");
    String aapt = opt.getOrDefault("aapt", "aapt");
    // frameworkRes is used as given, not resolved against basedir like the project paths, so a
    // relative value depends on the JVM's working directory.
    Path frameworkRes = Paths.get(opt.getOrDefault("frameworkRes", "/usr/share/android-framework-res/framework-res.apk"));
    Path manifest = base.resolve(opt.getOrDefault("manifest", "src/main/AndroidManifest.xml"));
    Path appRes = base.resolve(opt.getOrDefault("res", "src/main/res"));
    Path appAssets = base.resolve(opt.getOrDefault("assets", "src/main/assets"));
    if (!Files.isRegularFile(frameworkRes))
      die("missing " + frameworkRes + " (apt-get install aapt android-framework-res)");
    // Wiped so nothing from an earlier run, such as a dropped AAR's resources or a stale R.java,
    // survives; classes and test-classes are only created, never emptied.
    deleteTree(work); deleteTree(genSrc);
    Files.createDirectories(work); Files.createDirectories(genSrc);
    Files.createDirectories(classes); Files.createDirectories(testClasses);

    // 1. AAR lists (in pom order = dependents first) from dependency:build-classpath
    List<Path> mainAars = readList(target.resolve(opt.getOrDefault("mainList", "aars-main.txt")));
    List<Path> allAars = readList(target.resolve(opt.getOrDefault("testList", "aars-test.txt")));
    Set<Path> mainSet = new HashSet<>(mainAars);
    List<Path> testOnly = allAars.stream().filter(p -> !mainSet.contains(p)).collect(Collectors.toList());

    // 2. unpack
    List<Path> libDirs = new ArrayList<>();
    int n = 0;
    for (Path aar : mainAars) {
      // The two-digit prefix keeps AARs that share a file name apart and records list order, e.g.
      // 00-core then 01-appcompat; libDirs keeps that order for the -S flags and the manifest
      // merge.
      Path d = work.resolve("aar").resolve(String.format("%02d-%s", n++, aar.getFileName().toString().replaceAll("\\.aar$", "")));
      unzip(aar, d, null);
      libDirs.add(d);
      extractClasses(d, classes);
    }
    for (Path aar : testOnly) {
      // Only classes are taken from test-only AARs; their res, manifest and R.txt play no part in
      // linking.
      Path d = work.resolve("aar-test").resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
      unzip(aar, d, null);
      extractClasses(d, testClasses);
    }

    // 3. make library res digestible for aapt v1
    for (Path d : libDirs) sanitizeRes(d.resolve("res"));

    // 4. merged manifest
    String appPackage = attr(parse(manifest).getDocumentElement(), "package");
    Path mergedManifest = work.resolve("AndroidManifest.xml");
    mergeManifests(manifest, libDirs, appPackage, mergedManifest);

    // 6. assets
    Path assets = work.resolve("assets");
    Files.createDirectories(assets);
    // A later library overwrites an earlier one's asset at the same path, and the app copy, made
    // last, overwrites all.
    for (Path d : libDirs) copyTree(d.resolve("assets"), assets);
    copyTree(appAssets, assets); // app wins

    // 7a. app res: a copy, because aapt v1 knows no res/navigation type: those graphs become
    //     res/xml resources and R.navigation.* is generated as an alias of R.xml.*
    Path appResCopy = work.resolve("res-app");
    copyTree(appRes, appResCopy);
    Set<String> navNames = new HashSet<>();
    if (Files.isDirectory(appResCopy)) {
      try (Stream<Path> dirs = Files.list(appResCopy)) {
        for (Path d : dirs.collect(Collectors.toList())) {
          String dn = d.getFileName().toString();
          if (!dn.equals("navigation") && !dn.startsWith("navigation-")) continue;
          // The qualifier carries over: navigation-v21 goes to xml-v21, navigation to xml.
          Path xd = appResCopy.resolve("xml" + dn.substring("navigation".length()));
          Files.createDirectories(xd);
          try (Stream<Path> fs = Files.list(d)) {
            for (Path f : fs.collect(Collectors.toList())) {
              // Files.move without REPLACE_EXISTING would throw on a collision anyway; this check
              // stops with a clear message first.
              if (Files.exists(xd.resolve(f.getFileName()))) die("res/xml and res/navigation both have " + f.getFileName());
              navNames.add(f.getFileName().toString().replaceAll("\\.xml$", ""));
              Files.move(f, xd.resolve(f.getFileName()));
            }
          }
          Files.delete(d);
        }
      }
      // Runs after the move, so the graphs, now under xml directories, get the non-values rewrite
      // such as @id/ to @+id/.
      sanitizeRes(appResCopy);
      for (Path f : xmlFiles(appResCopy)) {
        String x = read(f);
        if (x.contains("@navigation/")) Files.write(f, x.replace("@navigation/", "@xml/").getBytes(StandardCharsets.UTF_8));
      }
    }

    // 7. aapt
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
        "-M", mergedManifest.toString(), "-I", frameworkRes.toString()));
    // aapt v1 gives the leftmost -S directory precedence, so app resources override library ones,
    // and libraries rank in list order.
    if (Files.isDirectory(appResCopy)) { cmd.add("-S"); cmd.add(appResCopy.toString()); }
    for (Path d : libDirs) {
      if (Files.isDirectory(d.resolve("res"))) { cmd.add("-S"); cmd.add(d.resolve("res").toString()); }
    }
    cmd.addAll(List.of("-A", assets.toString(), "-J", work.resolve("aapt-r").toString(),
        "--output-text-symbols", work.toString(), "-F", work.resolve("resources.ap_").toString()));
    Files.createDirectories(work.resolve("aapt-r"));
    Files.write(work.resolve("aapt-command.txt"), String.join(" ", cmd).getBytes());
    run(cmd, work);

    // 8. R.java for app + libraries (values from the app's R.txt, names from each library's R.txt)
    Map<String, String> values = new LinkedHashMap<>();
    Map<String, String> kinds = new HashMap<>();
    for (String line : Files.readAllLines(work.resolve("R.txt"))) {
      String[] p = line.split(" ", 4);
      if (p.length < 4) continue;
      values.put(p[1] + " " + p[2], p[3]); kinds.put(p[1] + " " + p[2], p[0]);
      // A graph moved from navigation gets a second entry with the same value, so
      // R.navigation.main and R.xml.main are the same id.
      if (p[1].equals("xml") && navNames.contains(p[2])) { values.put("navigation " + p[2], p[3]); kinds.put("navigation " + p[2], p[0]); }
    }
    writeR(genSrc, appPackage, new ArrayList<>(values.keySet()), values, kinds);
    // A library with the app's package, or with a package already written, gets no second R.java.
    Set<String> done = new HashSet<>(List.of(appPackage));
    int missing = 0;
    Map<String, Integer> missingByPkg = new TreeMap<>();
    for (Path d : libDirs) {
      String pkg = attr(parse(d.resolve("AndroidManifest.xml")).getDocumentElement(), "package");
      Path rtxt = d.resolve("R.txt");
      if (pkg.isEmpty() || !done.add(pkg) || !Files.isRegularFile(rtxt)) continue;
      List<String> keys = new ArrayList<>();
      // The library's R.txt only selects which names its R class gets; values all come from the
      // app's merged R.txt, so library and app code agree on ids.
      for (String line : Files.readAllLines(rtxt)) {
        String[] p = line.split(" ", 4);
        if (p.length < 3) continue;
        String k = p[1] + " " + p[2];
        // symbols of older dependency versions a library was built against: skipped, as AGP does
        if (values.containsKey(k)) keys.add(k); else { missing++; missingByPkg.merge(pkg, 1, Integer::sum); }
      }
      if (!keys.isEmpty()) writeR(genSrc, pkg, keys, values, kinds);
    }

    // 9. Robolectric build-system properties
    Path tc = testClasses.resolve("com/android/tools/test_config.properties");
    Files.createDirectories(tc.getParent());
    Files.write(tc, ("android_merged_manifest=" + mergedManifest + "\n"
        + "android_merged_assets=" + assets + "\n"
        + "android_resource_apk=" + work.resolve("resources.ap_") + "\n"
        + "android_custom_package=" + appPackage + "\n").getBytes());
    if (missing > 0) System.out.println("[AarPrep] R.txt symbols not in the merged resources (skipped): " + missingByPkg);
    System.out.printf("[AarPrep] %d main AARs, %d test-only AARs, %d library R classes, %d unresolved symbols, %d ms%n",
        mainAars.size(), testOnly.size(), done.size() - 1, missing, System.currentTimeMillis() - t0);
  }

  // ---------------------------------------------------------------- AAR handling
  static void extractClasses(Path aarDir, Path dest) throws IOException {
    List<Path> jars = new ArrayList<>();
    if (Files.isRegularFile(aarDir.resolve("classes.jar"))) jars.add(aarDir.resolve("classes.jar"));
    if (Files.isDirectory(aarDir.resolve("libs")))
      try (Stream<Path> s = Files.list(aarDir.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
    for (Path j : jars)
      unzip(j, dest, name -> !name.startsWith("META-INF/MANIFEST") && !name.endsWith("module-info.class")
          && !name.startsWith("META-INF/versions/"));
  }

  interface NameFilter { boolean ok(String name); }

  static void unzip(Path zip, Path dest, NameFilter f) throws IOException {
    try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        if (e.isDirectory() || (f != null && !f.ok(e.getName()))) continue;
        Path out = dest.resolve(e.getName()).normalize();
        // An entry whose normalized path leaves dest, e.g. ../x, is skipped rather than written.
        if (!out.startsWith(dest)) continue;
        Files.createDirectories(out.getParent());
        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  // ---------------------------------------------------------------- res sanitising
  static void sanitizeRes(Path res) throws Exception {
    for (Path f : xmlFiles(res)) {
      String dir = f.getParent().getFileName().toString();
      String s = read(f), o = s;
      if (dir.startsWith("values")) {
        // e.g. <id name="toolbar"/> becomes <item type="id" name="toolbar"/>; the next line
        // handles the empty open-close form.
        s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>"); // aapt2-only <id>
        s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
        s = positionalFormats(s);
        // aapt v1 only takes percentages in a dimen through an <item format="fraction">
        s = s.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*([-0-9.]+%p?)\\s*</dimen>", "<item type=\"dimen\" name=\"$1\" format=\"fraction\">$2</item>");
        // aapt v1 refuses to re-declare the format of a framework attribute
        Matcher m = Pattern.compile("<attr\\s[^>]*name=\"android:[^\"]+\"[^>]*>").matcher(s);
        StringBuffer sb = new StringBuffer();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(m.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
        m.appendTail(sb); s = sb.toString();
      } else {
        // Applied outside values directories only, and only where a quote directly precedes @id/,
        // i.e. at the start of an attribute value.
        s = s.replace("\"@id/", "\"@+id/");                                            // forward id references
      }
      if (!s.equals(o)) Files.write(f, s.getBytes(StandardCharsets.UTF_8));
    }
  }

  // aapt v1 rejects strings with 2+ non-positional substitutions ("%s of %s"; aapt2 only warns).
  // Rewriting them to the positional form (%1$s of %2$s) means the same to String.format.
  static final Pattern STRING_EL = Pattern.compile("(<(string|item)(?=[\\s>])[^>]*(?<!/)>)(.*?)(</\\2>)", Pattern.DOTALL);
  /**
   * Group 1 is what follows a percent sign: % for %%, n for %n, just the index such as 1$ for
   * %1$s, or flags, width, precision and conversion, e.g. .2f for %.2f. A trailing percent sign,
   * as in 50%, does not match.
   */
  static final Pattern SPEC = Pattern.compile("%(%|n|\\d+\\$|[-#+ 0,(]*\\d*(?:\\.\\d+)?[a-zA-Z])");

  /**
   * Counts the plain specifiers of each element body and rewrites only when there are two or more,
   * none positional, and no formatted attribute. E.g. %s of %s becomes %1$s of %2$s; %d%% has one
   * plain specifier and stays; %1$s and %s has a positional one and stays.
   */
  static String positionalFormats(String s) {
    Matcher m = STRING_EL.matcher(s);
    StringBuffer sb = new StringBuffer();
    while (m.find()) {
      String open = m.group(1), body = m.group(3);
      int plain = 0; boolean positional = false;
      Matcher f = SPEC.matcher(body);
      while (f.find()) {
        String g = f.group(1);
        if (g.equals("%") || g.equals("n")) continue;
        if (g.endsWith("$")) positional = true; else plain++;
      }
      if (plain >= 2 && !positional && !open.contains("formatted=")) {
        StringBuffer b = new StringBuffer();
        f = SPEC.matcher(body);
        int i = 0;
        while (f.find()) {
          String g = f.group(1);
          // i counts only rewritten specifiers, so %% and %n keep their text and use up no index:
          // %d%% of %s becomes %1$d%% of %2$s.
          f.appendReplacement(b, Matcher.quoteReplacement(g.equals("%") || g.equals("n") ? f.group() : "%" + (++i) + "$" + g));
        }
        f.appendTail(b);
        body = b.toString();
      }
      // quoteReplacement is needed because rewritten bodies contain $.
      m.appendReplacement(sb, Matcher.quoteReplacement(open + body + m.group(4)));
    }
    m.appendTail(sb);
    return sb.toString();
  }

  // ---------------------------------------------------------------- manifest merge (application children only)
  static final String TOOLS_NS = "http://schemas.android.com/tools";

  /**
   * Starts from the app manifest's DOM. Library application children are matched by tag and
   * android:name: an unmatched one is appended and indexed, so later libraries merge into it; a
   * matched one only adds its missing child elements. The first element of a key wins, app before
   * libraries, earlier library before later, and attributes are never merged.
   */
  static void mergeManifests(Path appManifest, List<Path> libDirs, String pkg, Path out) throws Exception {
    Document doc = parse(appManifest);
    Element app = firstChild(doc.getDocumentElement(), "application");
    if (app == null) { app = doc.createElement("application"); doc.getDocumentElement().appendChild(app); }
    // app elements marked tools:node="remove" suppress the library element with the same tag+name
    Set<String> removed = new HashSet<>();
    collectRemoved(app, removed);
    Map<String, Element> byKey = new HashMap<>();
    for (Node c = app.getFirstChild(); c != null; c = c.getNextSibling())
      if (c instanceof Element) byKey.put(key((Element) c), (Element) c);
    for (Path d : libDirs) {
      Path m = d.resolve("AndroidManifest.xml");
      if (!Files.isRegularFile(m)) continue;
      Element lapp = firstChild(parse(m).getDocumentElement(), "application");
      if (lapp == null) continue;
      for (Node c = lapp.getFirstChild(); c != null; c = c.getNextSibling()) {
        if (!(c instanceof Element)) continue;
        Element e = (Element) doc.importNode(c, true);
        if (removed.contains(key(e))) continue;
        replacePlaceholders(e, pkg);
        Element existing = byKey.get(key(e));
        // For a new element existing is e, so the child merge below finds all of e's children
        // present and adds none.
        if (existing == null) { app.appendChild(e); byKey.put(key(e), e); existing = e; }
        Set<String> have = new HashSet<>();
        for (Node x = existing.getFirstChild(); x != null; x = x.getNextSibling())
          if (x instanceof Element) have.add(key((Element) x));
        for (Node x = e.getFirstChild(); x != null; x = x.getNextSibling())
          if (x instanceof Element && !have.contains(key((Element) x)) && !removed.contains(key((Element) x)))
            existing.appendChild(x.cloneNode(true));
        for (Node x = existing.getFirstChild(); x != null; ) {   // drop removed children of merged elements
          // next is read before a possible removal, since a removed node has no siblings.
          Node next = x.getNextSibling();
          if (x instanceof Element && removed.contains(key((Element) x)) && existing == e) existing.removeChild(x);
          x = next;
        }
      }
    }
    // Drops the app's own tools:node="remove" elements, so neither the marker nor the library
    // element it suppressed reaches aapt.
    dropRemoved(doc.getDocumentElement());
    // With namespace-aware parsing xmlns declarations belong to the XMLNS namespace, so the tools
    // namespace declaration itself stays; only tools: attributes go.
    stripToolsNamespace(doc.getDocumentElement());
    write(doc, out);
  }

  static void collectRemoved(Element e, Set<String> removed) {
    for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
      if (c instanceof Element) {
        if ("remove".equals(((Element) c).getAttributeNS(TOOLS_NS, "node"))) removed.add(key((Element) c));
        collectRemoved((Element) c, removed);
      }
  }

  static void dropRemoved(Element e) {
    for (Node c = e.getFirstChild(); c != null; ) {
      Node next = c.getNextSibling();
      if (c instanceof Element) {
        if ("remove".equals(((Element) c).getAttributeNS(TOOLS_NS, "node"))) e.removeChild(c); else dropRemoved((Element) c);
      }
      c = next;
    }
  }

  /**
   * e.g. activity|.MainActivity; an element without android:name gets tag| alone, so a library
   * element lacking one merges into the first such element of that tag instead of being added.
   */
  static String key(Element e) { return e.getTagName() + "|" + e.getAttributeNS(ANDROID_NS, "name"); }

  static void replacePlaceholders(Element e, String pkg) {
    NamedNodeMap as = e.getAttributes();
    for (int i = 0; i < as.getLength(); i++) {
      Attr a = (Attr) as.item(i);
      if (a.getValue().contains("${applicationId}")) a.setValue(a.getValue().replace("${applicationId}", pkg));
    }
    for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) replacePlaceholders((Element) c, pkg);
  }

  static void stripToolsNamespace(Element e) {
    NamedNodeMap as = e.getAttributes();
    // Walks backwards because removing from the live NamedNodeMap shifts later indexes.
    for (int i = as.getLength() - 1; i >= 0; i--) {
      Attr a = (Attr) as.item(i);
      if (TOOLS_NS.equals(a.getNamespaceURI())) e.removeAttributeNode(a);
    }
    for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) stripToolsNamespace((Element) c);
  }

  // ---------------------------------------------------------------- R.java
  static void writeR(Path genSrc, String pkg, List<String> keys, Map<String, String> values, Map<String, String> kinds) throws IOException {
    // TreeMap orders the nested classes by type name; fields within a type keep the order of keys,
    // which for the app is R.txt order.
    Map<String, StringBuilder> byType = new TreeMap<>();
    for (String k : keys) {
      String type = k.substring(0, k.indexOf(' ')), name = k.substring(k.indexOf(' ') + 1);
      byType.computeIfAbsent(type, t -> new StringBuilder())
          .append("    public static final ").append(kinds.get(k)).append(' ').append(name).append(" = ").append(values.get(k)).append(";\n");
    }
    StringBuilder sb = new StringBuilder("/* generated by AarPrep from aapt's R.txt */\npackage " + pkg + ";\n\npublic final class R {\n");
    for (Map.Entry<String, StringBuilder> e : byType.entrySet())
      sb.append("  public static final class ").append(e.getKey()).append(" {\n").append(e.getValue()).append("  }\n");
    sb.append("}\n");
    Path f = genSrc.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(f.getParent());
    Files.write(f, sb.toString().getBytes());
  }

  // ---------------------------------------------------------------- helpers
  static List<Path> readList(Path f) throws IOException {
    if (!Files.isRegularFile(f)) return List.of();
    String s = read(f).trim();
    if (s.isEmpty()) return List.of();
    // Entries are separated by File.pathSeparator, ':' on Unix and ';' on Windows, as in a class
    // path string.
    return Arrays.stream(s.split(File.pathSeparator)).map(String::trim).filter(x -> !x.isEmpty()).map(Paths::get).collect(Collectors.toList());
  }

  static List<Path> xmlFiles(Path dir) throws IOException {
    if (!Files.isDirectory(dir)) return List.of();
    try (Stream<Path> s = Files.walk(dir)) { return s.filter(p -> p.toString().endsWith(".xml")).sorted().collect(Collectors.toList()); }
  }

  static String read(Path f) throws IOException { return new String(Files.readAllBytes(f), StandardCharsets.UTF_8); }

  static Document parse(Path f) throws Exception {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    dbf.setNamespaceAware(true);
    return dbf.newDocumentBuilder().parse(f.toFile());
  }

  static void write(Document d, Path f) throws Exception {
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
    t.transform(new DOMSource(d), new StreamResult(f.toFile()));
  }

  static String attr(Element e, String name) { return e.getAttribute(name); }

  static Element firstChild(Element e, String tag) {
    for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
      if (c instanceof Element && ((Element) c).getTagName().equals(tag)) return (Element) c;
    return null;
  }

  static void copyTree(Path from, Path to) throws IOException {
    if (!Files.isDirectory(from)) return;
    try (Stream<Path> s = Files.walk(from)) {
      for (Path p : (Iterable<Path>) s::iterator) {
        Path q = to.resolve(from.relativize(p).toString());
        if (Files.isDirectory(p)) Files.createDirectories(q);
        else Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      // A parent path sorts before its children, so reverse order deletes every entry before its
      // directory and each directory is empty when deleted.
      for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
    }
  }

  static void run(List<String> cmd, Path dir) throws Exception {
    Process p;
    try {
      // redirectErrorStream merges stderr into stdout, so the single read loop below drains both
      // and the child cannot block on a full pipe before waitFor.
      p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
    } catch (IOException e) {
      die("cannot run " + cmd.get(0) + " (apt-get install aapt android-framework-res): " + e.getMessage());
      return;
    }
    StringBuilder out = new StringBuilder();
    try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
      for (String line; (line = r.readLine()) != null; ) {
        out.append(line).append('\n');
      }
    }
    int rc = p.waitFor();
    if (out.length() > 0) System.out.print(out);
    if (rc != 0) die("command failed (" + rc + "): " + String.join(" ", cmd));
  }

  static void die(String msg) { System.err.println("[AarPrep] ERROR " + msg); System.exit(1); }
}
