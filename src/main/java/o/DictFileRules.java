package o;

/**
 * The file name of an installed dictionary package, "dict_<from>_<to>_<version>.db" as
 * LexiconHelper.findInstalledDbFile looks them up (lost package root).
 */
public final class DictFileRules {
    public static final String DICT_FILE_PATTERN = "dict_[a-z]+_[a-z]+_.+\\.db";

    private DictFileRules() {
    }
}
