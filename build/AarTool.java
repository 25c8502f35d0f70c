/*
 * Prepares Android library archives and compiles resources for a Maven build that has no Android
 * plugin. main empties target/aar-res and unpacks each main AAR in file-name order through
 * unzipAar. When an AAR's res folder holds files, main rewrites its XML in place, adds the folder
 * to the aapt call and collects the AAR's manifest package. Test AARs contribute classes only. All
 * collected folders and packages go into one aapt package call, and a non-zero exit from aapt
 * aborts the build with an exception.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven in generate-sources (there is no Android Gradle plugin here).
 * Unzips the AARs that maven-dependency-plugin copied to target/aars/{main,test}: their classes
 * go to target/classes (main) or target/test-classes (test), their resources are rewritten where
 * Debian's aapt v1 cannot read aapt2-only forms, and aapt then compiles src/main/res with them into
 * target/resources.ap_ and writes cn.drabevex.android.R and the R classes of the AAR packages.
 * Usage: java build/AarTool.java <project dir>
 */
public class AarTool {
    /**
     * This framework resource package is passed to aapt with -I so that android: attributes and
     * styles resolve. It is a fixed absolute path, so the build works only where that file exists.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // args[0] is the project directory; with no argument this line throws
        // ArrayIndexOutOfBoundsException.
        Path base = Path.of(args[0]);
        Path target = base.resolve("target");
        Path unpacked = target.resolve("aar-res");
        // Emptied first because unzipAar only adds files and never removes any, so each folder
        // then holds only what the current AARs contain.
        deleteTree(unpacked);
        List<String> resDirs = new ArrayList<>();
        // The TreeSet keeps packages sorted and drops duplicates: two AARs with the same manifest
        // package give one --extra-packages entry, and the argument is the same on every run.
        TreeSet<String> packages = new TreeSet<>();
        for (File aar : list(target.resolve("aars/main"))) {
            // Each AAR gets its own folder named after the file without .aar; for example,
            // foo-1.0.aar unpacks to aar-res/foo-1.0.
            Path out = unpacked.resolve(aar.getName().replaceAll("\\.aar$", ""));
            unzipAar(aar, out, target.resolve("classes"));
            Path res = out.resolve("res");
            // An AAR with no resource files adds no -S folder and no package.
            if (Files.isDirectory(res) && hasFiles(res)) {
                rewrite(res);
                resDirs.add(res.toString());
                // The package is read only for AARs with resources, because --extra-packages makes
                // aapt write an R class for each package listed.
                String pkg = manifestPackage(out.resolve("AndroidManifest.xml"));
                if (pkg != null) {
                    packages.add(pkg);
                }
            }
        }
        // Test AARs unpack under a "test-" prefix, for example test-foo.aar. Their res and
        // manifest are never given to aapt.
        for (File aar : list(target.resolve("aars/test"))) {
            unzipAar(aar, unpacked.resolve("test-" + aar.getName()), target.resolve("test-classes"));
        }
        Path gen = target.resolve("generated-sources/aapt");
        // Cleared so that R classes of packages no longer among the AARs do not stay in the
        // generated sources.
        deleteTree(gen);
        Files.createDirectories(gen);
        // -f overwrites existing output, and -m creates package folders under -J.
        // --auto-add-overlay lets the later -S folders add resources that src/main/res lacks.
        // Because src/main/res is the first -S folder, its resources take precedence over the
        // AARs'.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", FRAMEWORK,
                "-J", gen.toString(),
                "-F", target.resolve("resources.ap_").toString(),
                "--custom-package", "cn.drabevex.android",
                "-S", base.resolve("src/main/res").toString()));
        // AAR folders follow in file-name order, so when two AARs define the same resource, the
        // earlier name wins.
        for (String dir : resDirs) {
            cmd.add("-S");
            cmd.add(dir);
        }
        // The value is colon-separated, for example a.b:c.d. The option is left out when no
        // package was found.
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        // inheritIO sends aapt's output to the build console, and waitFor blocks until aapt exits.
        Process process = new ProcessBuilder(cmd).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
    }

    /**
     * Returns the .aar files sorted by path. When dir is missing or unreadable, listFiles gives
     * null and an empty array is returned, so a project with no test AARs still builds.
     */
    static File[] list(Path dir) {
        File[] files = dir.toFile().listFiles((d, name) -> name.endsWith(".aar"));
        if (files == null) {
            return new File[0];
        }
        java.util.Arrays.sort(files);
        return files;
    }

    /** Extracts res/ and the manifest to out, and merges classes.jar and libs/*.jar into classes. */
    static void unzipAar(File aar, Path out, Path classes) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar.toPath()))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                String name = e.getName();
                if (e.isDirectory()) {
                    continue;
                }
                // Each jar is read into memory and its entries are written straight into the one
                // classes folder. A later file with the same path overwrites an earlier one.
                if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                    unzipJar(new java.io.ByteArrayInputStream(zip.readAllBytes()), classes);
                } else if (name.startsWith("res/") || name.equals("AndroidManifest.xml")) {
                    Path file = out.resolve(name);
                    Files.createDirectories(file.getParent());
                    Files.write(file, zip.readAllBytes());
                }
            }
        }
    }

    /**
     * Writes each file of the jar under classes at its entry path. META-INF entries are skipped,
     * so no jar's manifest or signature files reach the classes folder.
     */
    static void unzipJar(InputStream in, Path classes) throws IOException {
        try (ZipInputStream jar = new ZipInputStream(in)) {
            for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) {
                    continue;
                }
                Path file = classes.resolve(e.getName());
                Files.createDirectories(file.getParent());
                Files.write(file, jar.readAllBytes());
            }
        }
    }

    /**
     * Matches a self-closing attr element that has a format and names an android: attribute, for
     * example <attr format="string" name="android:text"/>. Group 1 is the android: name.
     */
    static final Pattern STYLEABLE_ATTR = Pattern.compile("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"\\s*/>");

    /** Rewrites the aapt2-only forms that aapt v1 rejects into forms of the same meaning. */
    static void rewrite(Path res) throws IOException {
        try (Stream<Path> files = Files.walk(res)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                String text = Files.readString(file, StandardCharsets.UTF_8);
                // For example, <id name="x"/> becomes <item type="id" name="x"/>.
                String fixed = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                Matcher m = STYLEABLE_ATTR.matcher(fixed);
                // The format is dropped, leaving <attr name="android:text"/>.
                fixed = m.replaceAll("<attr name=\"$1\"/>");
                // Every "@id/ reference becomes "@+id/, so aapt creates the id if it is not
                // already defined.
                fixed = fixed.replace("\"@id/", "\"@+id/");
                if (!fixed.equals(text)) {
                    Files.writeString(file, fixed, StandardCharsets.UTF_8);
                }
            }
        }
    }

    /**
     * Returns the first package="..." value found by a text match, not an XML parse. Returns null
     * when the file is missing or has no such attribute.
     */
    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) {
            return null;
        }
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /**
     * True when a regular file exists at any depth; a tree of empty folders counts as empty.
     */
    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> files = Files.walk(dir)) {
            return files.anyMatch(Files::isRegularFile);
        }
    }

    /**
     * Reverse path order puts each child before its parent, so every directory is already empty
     * when its turn to be deleted comes. A missing dir does nothing.
     */
    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> files = Files.walk(dir)) {
            files.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }
}
