package unnamed;

public final class UpdateKeys {

    public static String getUpdateKey(String id) {
        return id + "_UP";
    }
}
