/*
 * Holds a type string plus a nested command of channel and description; the constructor always
 * creates that command, so it is never null.
 */
package com.albeto.Device.DataGson;

public class SchBlindGson {
    private String type;
    private SchCommand command;

    public SchBlindGson(String type, int channel, String description) {
        this.type = type;
        command = new SchCommand(channel, description);

    }

    static class SchCommand {
        private int channel;
        private String description;

        public SchCommand(int channel, String description) {
            this.channel = channel;
            this.description = description;
        }
    }
}
