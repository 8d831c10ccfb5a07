/*
 * The work is done in a single pass of main. Missing or blank list arguments give empty sets. Each
 * compile-scope AAR is unpacked, and its res folder and manifest package are added to one aapt
 * command. Test-scope AARs are only unpacked for their classes. The Robolectric properties file is
 * written only after aapt exits with 0. Unpacking reads each AAR once: embedded jars are expanded
 * straight into a class folder, and every other entry is copied under target/aar.
 */
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven (exec-maven-plugin) in generate-sources, since Maven puts no AAR on a
 * class path: unpacks each AAR, copies its classes into target/classes (test-only AARs into
 * target/test-classes), runs Debian's aapt over the app's and the AARs' resources to make the R
 * classes and target/resources.ap_, and writes the config Robolectric reads to find them.
 *
 * Arguments: project dir, framework-res.apk, compile-scope AARs, test-scope AARs (path lists).
 */
public class AndroidResources {

    public static void main(String[] args) throws Exception {
        File base = new File(args[0]).getAbsoluteFile();
        File target = new File(base, "target");
        Set<String> main = paths(args.length > 2 ? args[2] : "");
        Set<String> test = paths(args.length > 3 ? args[3] : "");
        // An AAR listed in both scopes is handled as compile scope only, so its classes land in
        // target/classes and not also in target/test-classes.
        test.removeAll(main);

        // -m writes R.java files under the -J folder and -F writes the packaged resources. The
        // app's own res is the first -S folder, ahead of any AAR's.
        List<String> command = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", new File(base, "src/main/AndroidManifest.xml").getPath(), "-I", args[1],
                "-J", new File(target, "generated-sources/aapt").getPath(),
                "-F", new File(target, "resources.ap_").getPath(), "-S", new File(base, "src/main/res").getPath()));
        List<String> packages = new ArrayList<>();
        for (String aar : main) {
            File dir = unpack(new File(aar), new File(target, "aar"), new File(target, "classes"));
            File res = new File(dir, "res");
            File rTxt = new File(dir, "R.txt");
            // A library package is passed on when the AAR has a res folder or a non-empty R.txt.
            // An AAR with neither contributes classes only.
            if (res.isDirectory() || (rTxt.isFile() && rTxt.length() > 0)) {
                packages.add(manifestPackage(new File(dir, "AndroidManifest.xml")));
            }
            // AAR res folders follow the app's, in the order the AARs were listed.
            if (res.isDirectory()) {
                command.add("-S");
                command.add(res.getPath());
            }
        }
        for (String aar : test) {
            unpack(new File(aar), new File(target, "aar"), new File(target, "test-classes"));
        }
        File assets = new File(base, "src/main/assets");
        if (assets.isDirectory()) {
            command.add("-A");
            command.add(assets.getPath());
        }
        if (!packages.isEmpty()) {
            command.add("--extra-packages");
            // Packages are joined with colons: two AARs with packages a.b and c.d give "a.b:c.d".
            command.add(String.join(":", packages));
        }
        // The -J output folder is created before aapt runs.
        new File(target, "generated-sources/aapt").mkdirs();
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        // A non-zero exit stops the build, shows the full command and writes no config. inheritIO
        // sends aapt's own messages to the build console.
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + command);
        }

        Properties config = new Properties();
        config.setProperty("android_merged_manifest", new File(base, "src/main/AndroidManifest.xml").getPath());
        config.setProperty("android_resource_apk", new File(target, "resources.ap_").getPath());
        config.setProperty("android_custom_package", "com.priravex.geniobiblico");
        // Robolectric looks for this properties file on the test class path, so it is placed under
        // test-classes.
        File configFile = new File(target, "test-classes/com/android/tools/test_config.properties");
        configFile.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(configFile)) {
            config.store(out, null);
        }
    }

    private static Set<String> paths(String list) {
        Set<String> paths = new LinkedHashSet<>();
        // Splits on the platform's path separator, drops blank entries and keeps the first
        // occurrence of each path in order. On Unix, "a.aar::b.aar:a.aar" gives [a.aar, b.aar].
        for (String path : list.split(File.pathSeparator)) {
            if (!path.trim().isEmpty()) {
                paths.add(path.trim());
            }
        }
        return paths;
    }

    /** Unzips the AAR into its own folder and its classes.jar and libs/*.jar into classes. */
    private static File unpack(File aar, File aarRoot, File classes) throws IOException {
        // The folder is the file name with a trailing .aar removed: lib-1.0.aar unpacks into
        // target/aar/lib-1.0.
        File dir = new File(aarRoot, aar.getName().replaceAll("\\.aar$", ""));
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar.toPath()))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entry.isDirectory()) {
                    continue;
                }
                // The entry is read into a byte array because extractJar closes the stream it is
                // given. Passing the outer zip stream directly would close it before the remaining
                // entries were read.
                byte[] bytes = zip.readAllBytes();
                String name = entry.getName();
                // Only classes.jar and .jar files anywhere under libs/ are expanded into the class
                // folder. Everything else, such as res, R.txt and AndroidManifest.xml, is copied
                // into the AAR's folder.
                if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                    extractJar(new ByteArrayInputStream(bytes), classes);
                } else {
                    write(new File(dir, name), bytes);
                }
            }
        }
        return dir;
    }

    private static void extractJar(InputStream jar, File classes) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(jar)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                // META-INF entries are skipped. Any other file overwrites one of the same path
                // written by an earlier jar.
                if (!entry.isDirectory() && !entry.getName().startsWith("META-INF/")) {
                    write(new File(classes, entry.getName()), zip.readAllBytes());
                }
            }
        }
    }

    private static void write(File file, byte[] bytes) throws IOException {
        // Parent folders are created as needed because zip entries may arrive without their
        // directory entries.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    private static String manifestPackage(File manifest) throws IOException {
        // Takes the first package="..." attribute found anywhere in the file text, so
        // package="a.b" gives a.b. A manifest without one stops the build.
        Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"")
                .matcher(new String(Files.readAllBytes(manifest.toPath()), StandardCharsets.UTF_8));
        if (!m.find()) {
            throw new IllegalStateException("no package in " + manifest);
        }
        return m.group(1);
    }
}
