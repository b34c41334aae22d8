package unnamed;

public final class MessageEncoder extends MessageBase {
    public static int buildMessage(RequestBuilder builder, int state, int id) {
        // Two slots are reserved. id goes in field 1 and state in field 0.
        builder.startTable(2);
        builder.addField(1, id);
        builder.addField(0, state);
        return builder.endTable();
    }
}
