package app.schema;

// Version marker of the table code generator that Table is built for. Every Table constructor calls
// checkVersion(), so generated tables only compile against a runtime of the same version.
public class SchemaVersion {
    public static void checkVersion() {}
}
