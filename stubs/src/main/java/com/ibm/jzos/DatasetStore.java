/*
 * Stand-in for the z/OS catalog and DASD behind the JZOS replacement (not part of the plug-in).
 * A data set is a file (sequential) or a folder of member files (PDS) under the folder named by the
 * ZOS_DATASETS environment variable; its attributes (DSORG, RECFM, LRECL, BLKSIZE, VOLSER and the
 * allocation's other keywords) are kept beside it in ".<name>.attrs".
 */
package com.ibm.jzos;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Names go through qualify (a DD name looked up in the shared DD_NAMES map, quotes dropped, or the
 * login name prefixed), then parse splits off a member or turns a relative GDG generation into a
 * name from the sorted generation list. The result maps to files under root(), and attributes()
 * fills in defaults for missing values. create copies a like() model's attributes before the
 * keywords, so the keywords win. allocateDd must run before any "DD:" name is used, or qualify
 * throws.
 */
final class DatasetStore {

    static final String DEFAULT_VOLSER = "ZOS001";
    private static final Pattern MEMBER = Pattern.compile("(.+)\\(([^()]+)\\)");
    private static final Pattern GDG_RELATIVE = Pattern.compile("[+-]?\\d+");
    private static final Map<String, String> DD_NAMES = Collections.synchronizedMap(new HashMap<>());

    private DatasetStore() {
    }

    static File root() {
        String root = System.getenv("ZOS_DATASETS");
        if (root == null || root.trim().isEmpty()) {
            throw new IllegalStateException("ZOS_DATASETS is not set: it names the folder that holds the data sets");
        }
        File dir = new File(root);
        dir.mkdirs();
        return dir;
    }

    static String userName() {
        return System.getProperty("user.name").toUpperCase(Locale.ROOT);
    }

    /** A data set name with an optional member, both upper case. */
    static final class Name {
        final String dataset;
        final String member;

        Name(String dataset, String member) {
            this.dataset = dataset;
            this.member = member;
        }

        File file() {
            return new File(root(), dataset);
        }

        File memberFile() {
            return member == null ? file() : new File(file(), member);
        }

        @Override
        public String toString() {
            return member == null ? dataset : dataset + "(" + member + ")";
        }
    }

    /** Removes "//" and quotes: "//'A.B(M)'" gives "A.B(M)", an unquoted name gets the default HLQ. */
    static String qualify(String name) {
        String n = name.trim();
        if (n.startsWith("//")) {
            n = n.substring(2);
        }
        if (n.toUpperCase(Locale.ROOT).startsWith("DD:")) {
            String dd = n.substring(3).toUpperCase(Locale.ROOT);
            String dsn = DD_NAMES.get(dd);
            if (dsn == null) {
                throw new RcException("DD " + dd + " is not allocated", 8);
            }
            return dsn;
        }
        if (n.startsWith("'")) {
            return n.replace("'", "").toUpperCase(Locale.ROOT);
        }
        return userName() + "." + n.toUpperCase(Locale.ROOT);
    }

    /** Parses a name in any of the forms the code passes, resolving a relative GDG reference. */
    static Name parse(String name) {
        String n = qualify(name);
        Matcher m = MEMBER.matcher(n);
        if (!m.matches()) {
            return new Name(n, null);
        }
        if (GDG_RELATIVE.matcher(m.group(2)).matches()) {
            return new Name(resolveGeneration(m.group(1), Integer.parseInt(m.group(2).replace("+", ""))), null);
        }
        return new Name(m.group(1), m.group(2));
    }

    /** Generations of a GDG base are the data sets named base.GnnnnV00; (0) is the newest. */
    static String resolveGeneration(String base, int relative) {
        List<String> generations = list(Pattern.quote(base) + "\\.G\\d{4}V\\d{2}");
        if (relative > 0) {
            int last = generations.isEmpty() ? 0
                    : Integer.parseInt(generations.get(generations.size() - 1).substring(base.length() + 2, base.length() + 6));
            return String.format("%s.G%04dV00", base, last + relative);
        }
        int index = generations.size() - 1 + relative;
        if (index < 0) {
            throw new RcException("No generation (" + relative + ") of GDG " + base, 8);
        }
        return generations.get(index);
    }

    /** Data set names matching the regular expression, sorted. */
    static List<String> list(String regex) {
        List<String> names = new ArrayList<>();
        String[] files = root().list();
        if (files != null) {
            for (String file : files) {
                if (!file.startsWith(".") && file.matches(regex)) {
                    names.add(file);
                }
            }
        }
        Collections.sort(names);
        return names;
    }

    static boolean exists(Name name) {
        return name.memberFile().exists();
    }

    static File attributesFile(String dataset) {
        return new File(root(), "." + dataset + ".attrs");
    }

    /** The data set's attributes; DSORG defaults from its form, RECFM FB, LRECL 80 and the default volume. */
    static Properties attributes(String dataset) {
        Properties attributes = new Properties();
        File file = attributesFile(dataset);
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                attributes.load(in);
            } catch (IOException e) {
                throw new RcException("Cannot read attributes of " + dataset + ": " + e.getMessage(), 8);
            }
        }
        File ds = new File(root(), dataset);
        if (!attributes.containsKey("DSORG")) {
            attributes.setProperty("DSORG", ds.isDirectory() ? "PO" : "PS");
        }
        attributes.putIfAbsent("RECFM", "FB");
        attributes.putIfAbsent("LRECL", "80");
        attributes.putIfAbsent("BLKSIZE", "27920");
        attributes.putIfAbsent("VOLSER", DEFAULT_VOLSER);
        return attributes;
    }

    static void saveAttributes(String dataset, Properties attributes) throws IOException {
        try (OutputStream out = new FileOutputStream(attributesFile(dataset))) {
            attributes.store(out, null);
        }
    }

    static int lrecl(String dataset) {
        return Integer.parseInt(attributes(dataset).getProperty("LRECL"));
    }

    static boolean isFixed(String dataset) {
        return attributes(dataset).getProperty("RECFM").startsWith("F");
    }

    /** BPXWDYN keywords kept as attributes, and the attribute each is kept under. */
    private static final String[][] ALLOCATION_ATTRIBUTES = {{"recfm", "RECFM"}, {"lrecl", "LRECL"},
        {"blksize", "BLKSIZE"}, {"space", "SPACE"}, {"avgrec", "AVGREC"}, {"dir", "DIR"}, {"vol", "VOLSER"},
        {"dsntype", "DSNTYPE"}, {"dsorg", "DSORG"}, {"mgmtclas", "MGMTCLAS"}, {"storclas", "STORCLAS"},
        {"dataclas", "DATACLAS"}};

    /**
     * Creates and catalogs a new data set: like(model) gives the model's attributes, the other
     * keywords override them; directory blocks or a PDS/LIBRARY dsntype make it partitioned.
     */
    static void create(String dataset, Map<String, String> keywords) {
        File file = new File(root(), dataset);
        if (file.exists()) {
            throw new RcException("Data set " + dataset + " already exists (IGD17101I)", 0x4700002);
        }
        Properties attributes = new Properties();
        if (keywords.containsKey("like")) {
            Name model = parse("'" + keywords.get("like") + "'");
            if (!model.file().exists()) {
                throw new RcException("Like data set " + model.dataset + " not found", 0x4380002);
            }
            attributes.putAll(attributes(model.dataset));
        }
        for (String[] attribute : ALLOCATION_ATTRIBUTES) {
            if (keywords.containsKey(attribute[0])) {
                String value = keywords.get(attribute[0]).replace("'", "").toUpperCase(Locale.ROOT);
                attributes.setProperty(attribute[1], attribute[0].equals("recfm") ? value.replace(",", "") : value);
            }
        }
        for (String unit : new String[] {"tracks", "cyl", "block"}) {
            if (keywords.containsKey(unit)) {
                String value = keywords.get(unit);
                attributes.setProperty("SPACE_UNIT", unit.toUpperCase(Locale.ROOT) + (value.isEmpty() ? "" : "(" + value + ")"));
            }
        }
        String dsntype = attributes.getProperty("DSNTYPE", "");
        if (!keywords.containsKey("dsorg") && (keywords.containsKey("dir") || keywords.containsKey("dsntype"))) {
            boolean partitioned = !"0".equals(attributes.getProperty("DIR", "0")) || dsntype.equals("PDS") || dsntype.equals("LIBRARY");
            attributes.setProperty("DSORG", partitioned ? "PO" : "PS");
        }
        attributes.putIfAbsent("DSORG", "PS");
        try {
            if ("PO".equals(attributes.getProperty("DSORG"))) {
                Files.createDirectories(file.toPath());
            } else {
                Files.createFile(file.toPath());
            }
            saveAttributes(dataset, attributes);
        } catch (IOException e) {
            throw new RcException("Allocation of " + dataset + " failed: " + e.getMessage(), 12);
        }
    }

    static void remove(Name name) throws ZFileException {
        File file = name.memberFile();
        if (!file.exists()) {
            throw new ZFileException("Data set " + name + " does not exist");
        }
        delete(file);
        if (name.member == null) {
            attributesFile(name.dataset).delete();
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    static String allocateDd(String ddName, String dataset) {
        DD_NAMES.put(ddName.toUpperCase(Locale.ROOT), dataset);
        return dataset;
    }

    static void freeDd(String ddName) {
        if (DD_NAMES.remove(ddName.toUpperCase(Locale.ROOT)) == null) {
            throw new RcException("DD " + ddName + " is not allocated", 4);
        }
    }

    /** Splits a BPXWDYN text into keywords and their values: "da(A.B(0))" gives da = A.B(0). */
    static Map<String, String> keywords(String command) {
        Map<String, String> keywords = new HashMap<>();
        int i = 0;
        int length = command.length();
        while (i < length) {
            while (i < length && Character.isWhitespace(command.charAt(i))) {
                i++;
            }
            int start = i;
            while (i < length && !Character.isWhitespace(command.charAt(i)) && command.charAt(i) != '(') {
                i++;
            }
            String key = command.substring(start, i).toLowerCase(Locale.ROOT);
            String value = "";
            if (i < length && command.charAt(i) == '(') {
                int depth = 0;
                int valueStart = i + 1;
                do {
                    char c = command.charAt(i);
                    depth += c == '(' ? 1 : c == ')' ? -1 : 0;
                    i++;
                } while (i < length && depth > 0);
                value = command.substring(valueStart, i - 1).trim();
            }
            if (!key.isEmpty()) {
                keywords.put(key, value);
            }
        }
        return keywords;
    }
}
