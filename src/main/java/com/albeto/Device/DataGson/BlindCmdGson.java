/*
 * Builds a blind command payload: device identity fields plus one Command holding a fixed-capacity
 * list of steps, each with a delay, a command string and a reply string. Calls must run in order:
 * the constructor leaves command null, setCommand creates it with a fixed-size step list, and
 * appendCmdList then fills slots one after another. Both methods return this, so calls can be
 * chained. The step counter is transient, so Gson-style serialization skips it.
 */
package com.albeto.Device.DataGson;

import android.util.Log;

public class BlindCmdGson {
    private String mac;
    private String name;
    private String type;
    private String make;
    private int channels;
    private Command command;

    public BlindCmdGson(String mac, String name, String type, String make, int channels) {
        this.mac = mac;
        this.name = name;
        this.type = type;
        this.make = make;
        this.channels = channels;
        this.command = null;
    }

    /**
     * Replaces any earlier command, discarding the steps already appended to it.
     */
    public BlindCmdGson setCommand(int total_cmd_num, String ch, int channel) {
        this.command = new Command(total_cmd_num, ch, channel);
        return this;
    }

    /**
     * Without a prior setCommand the step is dropped and only an error is logged.
     */
    public BlindCmdGson appendCmdList(double dly, String cmd, String rpl) {
        if (command != null) {
            command.appendCmdList(dly, cmd, rpl);
            Log.d("BlidCmdGson", "appendCmdList : " + dly + cmd + rpl);
        } else {

            Log.e("BlindCmdGson", "appendCmdList : command null, check if setCommand() is called.");
        }
        return this;
    }

    static class Command {
        private int channel;
        private String description;
        private Cmd[] cmdList;
        private transient int cmdIndex;


        public Command(int channel, String description, int cmd_size) {
            this.channel = channel;
            this.description = description;
            this.cmdList = new Cmd[cmd_size];
            this.cmdIndex = 0;
        }

        public Command appendCmdList(double dly, String cmd, String rpl) {
            // Once cmdIndex reaches the array length, further steps are ignored without any log,
            // and slots never filled stay null.
            if (this.cmdIndex < cmdList.length) {
                this.cmdList[cmdIndex] = new Cmd(dly, cmd, rpl);
                this.cmdIndex = this.cmdIndex + 1;
            }
            return this;
        }

        static class Cmd {
            private double dly;
            private String cmd;
            private String rpl;


            public Cmd(double dly, String cmd, String rpl) {
                this.dly = dly;
                this.cmd = cmd;
                this.rpl = rpl;
            }
        }

    }
}
