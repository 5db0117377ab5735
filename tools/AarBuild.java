// The Android build step that Maven has no plug-in for, run by exec-maven-plugin with Java's
// single-file launcher: java tools/AarBuild.java <project dir> <build dir>.
// It expands the AARs that maven-dependency-plugin copied (classes onto the class path, res/ for aapt),
// links the app's manifest and res/ with Debian's aapt into R.java and an .ap_ that Robolectric loads,
// writes each library's R class, and tells Robolectric where the resources are.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * main runs one pass over the build. It hashes the inputs and stops early when the stamp still
 * matches. Otherwise it expands AAR classes and resources, rewrites each library's value files so
 * aapt 1 accepts them, runs aapt once over the app's res and every library folder, and builds an R
 * class for each library from the app's R.txt. fixValues shares one strongAttrs set across
 * libraries, so the order main walks them decides which library keeps a strong attr definition.
 * writeR needs the R.txt that aapt writes, and the stamp is written last.
 */
public class AarBuild {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * main sets these once, before any helper runs; digest, expandClasses and writeR read project
     * and gen, so the helpers must not be called before main fills them in.
     */
    static Path project, target, android, gen;

    public static void main(String[] args) throws Exception {
        project = Paths.get(args[0]).toAbsolutePath();
        target = Paths.get(args[1]).toAbsolutePath();
        android = target.resolve("android");
        gen = target.resolve("generated-sources/aapt");
        // aars gives a sorted list, or an empty one when the folder is absent, so the digest and
        // the copy order below are the same from run to run.
        List<Path> mainAars = aars(target.resolve("aars/main"));
        List<Path> testAars = aars(target.resolve("aars/test"));
        Path stamp = android.resolve("stamp");
        String digest = digest(mainAars, testAars);
        // All three conditions must hold to skip: the stamp exists, it matches, and the app's
        // R.java is present. Deleting the generated sources therefore forces a rebuild even when
        // no input changed.
        if (Files.exists(stamp) && Files.readString(stamp).equals(digest) && Files.exists(gen.resolve("com/lorvitro/roccab/R.java"))) {
            System.out.println("AarBuild: up to date");
            return;
        }
        // Only the library res folders are wiped, so no numbered folder from an earlier run with a
        // different set or order of AARs is left behind.
        deleteTree(android.resolve("res"));
        Files.createDirectories(android.resolve("assets"));
        Files.createDirectories(gen);

        // classes: support library first, androidx after, so androidx's copies of shared classes win
        List<Path> byClassOrder = new ArrayList<>(mainAars);
        // The sort is stable, so each group keeps the path order from aars. Later copies overwrite
        // earlier ones through REPLACE_EXISTING, which is why androidx has to come last.
        byClassOrder.sort(Comparator.comparing(p -> isSupport(p) ? 0 : 1));
        for (Path aar : byClassOrder) expandClasses(aar, target.resolve("classes"));
        // Test AARs keep plain path order and expand into test-classes, apart from the main
        // classes.
        for (Path aar : testAars) expandClasses(aar, target.resolve("test-classes"));

        // resources: androidx and the others first, the support library last (the first -S wins)
        List<Path> byResOrder = new ArrayList<>(mainAars);
        byResOrder.sort(Comparator.comparing(p -> isSupport(p) ? 1 : 0));
        // The framework attr names are queried once and passed to every fixValues call.
        Set<String> frameworkAttrs = frameworkAttrs();
        // This set grows across libraries in byResOrder, so the first library to strongly define
        // an attr keeps it and each later library is demoted to a reference.
        Set<String> strongAttrs = new HashSet<>();
        List<String> resDirs = new ArrayList<>();
        Map<String, String> libPackages = new LinkedHashMap<>();
        Map<String, List<String>> libSymbols = new LinkedHashMap<>();
        int n = 0;
        for (Path aar : byResOrder) {
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                // The zero-padded index keeps folder names unique and ordered even when two AARs
                // share a file name; for example, the third AAR foo-1.0.aar becomes 002-foo-1.0.
                String name = String.format("%03d-%s", n++, aar.getFileName().toString().replaceAll("\\.aar$", ""));
                Path resOut = android.resolve("res").resolve(name);
                boolean hasRes = false;
                for (ZipEntry e : Collections.list(zip.entries())) {
                    if (e.isDirectory()) continue;
                    if (e.getName().startsWith("res/")) {
                        // substring(4) strips "res/", so res/values/values.xml lands at
                        // <folder>/values/values.xml.
                        Path out = resOut.resolve(e.getName().substring(4));
                        Files.createDirectories(out.getParent());
                        try (InputStream in = zip.getInputStream(e)) { Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING); }
                        hasRes = true;
                    } else if (e.getName().startsWith("assets/")) {
                        // Assets keep their "assets/" prefix and so land under android/assets; a
                        // later AAR overwrites a file at the same path.
                        Path out = android.resolve(e.getName());
                        Files.createDirectories(out.getParent());
                        try (InputStream in = zip.getInputStream(e)) { Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING); }
                    }
                }
                // Only AARs with at least one res/ file are rewritten and passed to aapt as -S
                // folders.
                if (hasRes) {
                    fixValues(resOut, frameworkAttrs, strongAttrs);
                    resDirs.add(resOut.toString());
                }
                ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
                ZipEntry rtxt = zip.getEntry("R.txt");
                if (manifest != null && rtxt != null) {
                    String text = new String(zip.getInputStream(manifest).readAllBytes(), StandardCharsets.UTF_8);
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(text);
                    List<String> lines = new String(zip.getInputStream(rtxt).readAllBytes(), StandardCharsets.UTF_8)
                            .lines().filter(l -> !l.isBlank()).collect(Collectors.toList());
                    // Symbols are grouped by manifest package, so two AARs declaring the same
                    // package share one list; writeR drops the repeated type and name pairs.
                    if (m.find() && !lines.isEmpty()) libSymbols.computeIfAbsent(m.group(1), k -> new ArrayList<>()).addAll(lines);
                }
            }
        }
        Path appAssets = project.resolve("src/main/assets");
        // App assets are copied after the libraries' assets, so the app's file wins when two paths
        // collide.
        if (Files.isDirectory(appAssets)) copyTree(appAssets, android.resolve("assets"));

        // The app's res is the first -S, so its resources take precedence. --auto-add-overlay lets
        // the later folders add new resources instead of only overriding existing ones.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", project.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-S", project.resolve("src/main/res").toString()));
        for (String d : resDirs) { cmd.add("-S"); cmd.add(d); }
        // --output-text-symbols writes R.txt into the android folder, which is read below; -F
        // writes the resource package that Robolectric loads.
        cmd.addAll(List.of("-A", android.resolve("assets").toString(), "-J", gen.toString(),
                "--output-text-symbols", android.toString(), "-F", android.resolve("app.ap_").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero exit throws before the stamp is written, so the next run starts over.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // library R classes: each library's symbols with the app's ids
        Map<String, String> appSymbols = new HashMap<>();
        // An R.txt line looks like "int id foo 0x7f0b0001". Splitting with a limit of 4 keeps an
        // int[] value such as "{ 0x7f01, 0x7f02 }" whole in the fourth field. The key is type and
        // name, for example "id foo".
        for (String line : Files.readAllLines(android.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) appSymbols.put(f[1] + " " + f[2], line);
        }
        for (Map.Entry<String, List<String>> lib : libSymbols.entrySet()) {
            // aapt already wrote the app's own R.java under gen, so its package is skipped.
            if (lib.getKey().equals("com.lorvitro.roccab")) continue;
            writeR(lib.getKey(), lib.getValue(), appSymbols);
        }

        // The properties file goes under test-classes, so it is on the test class path when
        // Robolectric looks it up.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + project.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + android.resolve("app.ap_") + "\n"
                + "android_merged_assets=" + android.resolve("assets") + "\n"
                + "android_custom_package=com.lorvitro.roccab\n");
        // The stamp is written only after every step above has succeeded.
        Files.writeString(stamp, digest);
        System.out.println("AarBuild: " + mainAars.size() + " AARs, " + resDirs.size() + " resource folders, "
                + libSymbols.size() + " library R classes");
    }

    static boolean isSupport(Path aar) {
        // Backslashes are turned into slashes so the repository-layout path check also matches
        // Windows paths.
        String s = aar.toString().replace('\\', '/');
        return s.contains("/com/android/support/") || s.contains("/android/arch/");
    }

    static List<Path> aars(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return new ArrayList<>();
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    /**
     * Each input adds its path and one number built from its modification time and size, not its
     * contents. The script itself is hashed too, so editing the tool triggers a rebuild.
     */
    static String digest(List<Path> mainAars, List<Path> testAars) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        List<Path> inputs = new ArrayList<>(mainAars);
        inputs.addAll(testAars);
        for (String dir : List.of("src/main/res", "src/main/assets")) {
            Path d = project.resolve(dir);
            if (Files.isDirectory(d)) try (Stream<Path> s = Files.walk(d)) { s.filter(Files::isRegularFile).sorted().forEach(inputs::add); }
        }
        inputs.add(project.resolve("src/main/AndroidManifest.xml"));
        inputs.add(project.resolve("tools/AarBuild.java"));
        for (Path f : inputs) {
            md.update(f.toString().getBytes(StandardCharsets.UTF_8));
            // As an example, a modification time of 1000 ms and a size of 7 give 1000 ^ 7 = 1007.
            md.update(Long.toString(Files.getLastModifiedTime(f).toMillis() ^ Files.size(f)).getBytes(StandardCharsets.UTF_8));
        }
        return HexFormat.of().formatHex(md.digest());
    }

    static void expandClasses(Path aar, Path out) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                // The AAR's classes.jar and every jar under libs/ are read in place as nested zip
                // streams.
                if (e.getName().equals("classes.jar") || (e.getName().startsWith("libs/") && e.getName().endsWith(".jar"))) {
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            if (c.isDirectory() || c.getName().startsWith("META-INF/")) continue;
                            // a class that stubs/ replaces keeps the stand-in's compiled copy
                            if (Files.exists(project.resolve("stubs").resolve(c.getName().replaceAll("(\\$.*)?\\.class$", ".java")))) continue;
                            Path f = out.resolve(c.getName());
                            Files.createDirectories(f.getParent());
                            // Copying from the ZipInputStream reads only the current entry, up to
                            // its end.
                            Files.copy(jar, f, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
    }

    static Set<String> frameworkAttrs() throws Exception {
        // stderr is merged into stdout, and every android:attr/<name> found in the dump is
        // collected.
        Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
        Set<String> attrs = new HashSet<>();
        Matcher m = Pattern.compile("android:attr/([A-Za-z0-9_]+)").matcher(new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        while (m.find()) attrs.add(m.group(1));
        p.waitFor();
        return attrs;
    }

    // aapt 1 reads no <id> tag, refuses a second definition of an attr's format, and knows the
    // framework's attrs only up to API 29: rewrite the library's values so that it links.
    static void fixValues(Path res, Set<String> frameworkAttrs, Set<String> strongAttrs) throws Exception {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            // Only XML files directly inside a folder whose name starts with "values" are
            // rewritten, for example values or values-v21.
            files = s.filter(f -> f.getParent().getFileName().toString().startsWith("values") && f.toString().endsWith(".xml"))
                    .sorted().collect(Collectors.toList());
        }
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        for (Path f : files) {
            Document doc = dbf.newDocumentBuilder().parse(f.toFile());
            boolean changed = false;
            // Each <id name="x"/> becomes <item type="id" name="x"/>. elements returns a copied
            // list, so replacing nodes does not disturb the loop.
            for (Element id : elements(doc, "id")) {
                Element item = doc.createElement("item");
                item.setAttribute("type", "id");
                item.setAttribute("name", id.getAttribute("name"));
                id.getParentNode().replaceChild(item, id);
                changed = true;
            }
            Set<String> definedHere = new HashSet<>();
            for (Element attr : elements(doc, "attr")) {
                String name = attr.getAttribute("name");
                // An android: attr unknown to the framework is renamed android_<name> and gets a
                // broad format if it has none. A known one is left untouched and skipped.
                if (name.startsWith("android:")) {
                    if (!frameworkAttrs.contains(name.substring(8))) {
                        attr.setAttribute("name", "android_" + name.substring(8));
                        if (!attr.hasAttribute("format")) attr.setAttribute("format", "reference|color|float|dimension|integer|string|boolean");
                        name = attr.getAttribute("name");
                        changed = true;
                    } else continue;
                }
                // An attr is strong when it carries a format or has enum or flag children; bare
                // references need no change.
                boolean strong = attr.hasAttribute("format") || attr.getElementsByTagName("enum").getLength() > 0
                        || attr.getElementsByTagName("flag").getLength() > 0;
                if (!strong) continue;
                boolean inStyleable = ((Element) attr.getParentNode()).getTagName().equals("declare-styleable");
                // A strong attr already claimed by an earlier library or an earlier file becomes a
                // bare <attr name> inside declare-styleable and is removed elsewhere.
                if (strongAttrs.contains(name) && !definedHere.contains(name)) {
                    if (inStyleable) {
                        Element weak = doc.createElement("attr");
                        weak.setAttribute("name", name);
                        attr.getParentNode().replaceChild(weak, attr);
                    } else {
                        attr.getParentNode().removeChild(attr);
                    }
                    changed = true;
                } else if (definedHere.contains(name)) {
                    if (inStyleable) {
                        Element weak = doc.createElement("attr");
                        weak.setAttribute("name", name);
                        attr.getParentNode().replaceChild(weak, attr);
                    } else attr.getParentNode().removeChild(attr);
                    changed = true;
                } else {
                    definedHere.add(name);
                }
            }
            // Names are published to the shared set only after the whole file has been processed.
            strongAttrs.addAll(definedHere);
            // Only files that changed are written back, in UTF-8.
            if (changed) {
                var t = TransformerFactory.newInstance().newTransformer();
                t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
                t.transform(new DOMSource(doc), new StreamResult(f.toFile()));
            }
        }
    }

    /**
     * getElementsByTagName returns a live list, so the nodes are copied out before any of them is
     * replaced.
     */
    static List<Element> elements(Document doc, String tag) {
        NodeList nl = doc.getElementsByTagName(tag);
        List<Element> list = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) list.add((Element) nl.item(i));
        return list;
    }

    static void writeR(String pkg, List<String> symbols, Map<String, String> appSymbols) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        Set<String> seen = new HashSet<>();
        for (String line : symbols) {
            String[] f = line.split(" ", 4);
            // Malformed lines and repeated type and name pairs are skipped; the first occurrence
            // wins.
            if (f.length < 4 || !seen.add(f[1] + " " + f[2])) continue;
            String app = appSymbols.get(f[1] + " " + f[2]);
            // A library symbol missing from the app's R.txt is left out of the library's R class.
            if (app == null) continue;
            String value = app.split(" ", 4)[3];
            // An int[] value is trimmed and emitted as an array initializer; any other value is
            // copied as it stands.
            String decl = f[0].equals("int[]") ? "public static final int[] " + f[2] + " = " + value.trim() + ";"
                    : "public static final int " + f[2] + " = " + value + ";";
            // The TreeMap orders the inner classes by type name, for example attr before id before
            // styleable.
            types.computeIfAbsent(f[1], k -> new StringBuilder()).append("    ").append(decl).append('\n');
        }
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet())
            src.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
        src.append("}\n");
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        // The file is written only when its content differs, so an unchanged R.java keeps its
        // modification time.
        if (!Files.exists(out) || !Files.readString(out).equals(src.toString())) Files.writeString(out, src.toString());
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // Each file keeps its path relative to the source root and overwrites any file
                // already at the target.
                Path out = to.resolve(from.relativize(f).toString());
                Files.createDirectories(out.getParent());
                Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts children before their parents, so each directory is empty by the
            // time it is deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
