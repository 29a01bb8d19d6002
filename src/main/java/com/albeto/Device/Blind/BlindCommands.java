/*
 * Builds JSON command payloads for a blind device and publishes them through CloudModeAPI under
 * the hub's name. Each publish method first sets the pin-code fields from the opened device's
 * name: publishSingleCommand uses assignPinsForBndX and publishChannelCommand uses
 * assignPinsForBndL. It then builds a step list that starts with a CON step for the device address
 * and ends with NAME? and RESET. The static commandCount is shared by both methods and is written
 * as the CID. The BlindActivity passed in supplies the hub, the opened device and the context
 * handed to the publish call.
 */
package com.albeto.Device.Blind;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ble.CloudModeAPI;

public class BlindCommands
{
    /**
     * Both publish methods read activity.hub and activity.openedDevice, so both must be set before
     * either method is called.
     */
    private BlindActivity activity;
    final String tag = this.getClass().getSimpleName() + "SSS";
    /**
     * These four are set only by assignPinsForBndL, so they stay null until publishChannelCommand
     * runs. That method uses them for the reset pulse and the channel stepping.
     */
    public String finalStartCommand;
    public String finalEndCommand;
    public String stepOnCommand;
    public String stepOffCommand;

    /**
     * Quoted two-character pin codes, overwritten by whichever assign method ran last. Both assign
     * methods set the up and down pairs, but only assignPinsForBndX sets the stop pair.
     */
    String upStartCommand;
    String upStopCommand;
    String downStartCommand;
    String downStopCommand;
    String stopStartCommand;
    String stopStopCommand;

    /**
     * This counter is static, so all instances share it, and it feeds the "CID" field. Both
     * publish methods increment it before building the payload, so each command sends the next
     * CID: a first command sends CID 2.
     */
    public static int commandCount = 1;

    // keeps only the last two characters of the AT command, wrapped in quotes
    String quoteLastTwo(String lastTwoNumbers)
    {
        // Example: "AT+PIO21" becomes "\"21\"", which is already a JSON string literal and is
        // spliced into the payload as-is. Input shorter than two characters throws
        // StringIndexOutOfBoundsException.
        return String.format("\"%s\"", lastTwoNumbers.substring(lastTwoNumbers.length()-2));
    }

    /**
     * Picks pin codes by a case-insensitive search for "BND-X" anywhere in deviceName, so "my
     * bnd-x 2" matches. On a match, up starts with 21 and stops with 20, the reverse of the
     * default set, and the down and stop pins move to 5x and 4x.
     */
    void assignPinsForBndX(String deviceName)
    {
        Pattern pattern = Pattern.compile("BND-X", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(deviceName);
        if(matcher.find())
        {
            upStartCommand = quoteLastTwo("AT+PIO21");
            upStopCommand = quoteLastTwo("AT+PIO20");

            downStartCommand = quoteLastTwo("AT+PIO50");
            downStopCommand = quoteLastTwo("AT+PIO51");

            stopStartCommand = quoteLastTwo("AT+PIO40");
            stopStopCommand = quoteLastTwo("AT+PIO41");

        }
        else
        {
            upStartCommand = quoteLastTwo("AT+PIO20");
            upStopCommand = quoteLastTwo("AT+PIO21");

            downStartCommand = quoteLastTwo("AT+PIO40");
            downStopCommand = quoteLastTwo("AT+PIO41");

            stopStartCommand = quoteLastTwo("AT+PIO30");
            stopStopCommand = quoteLastTwo("AT+PIO31");

        }
    }

    /**
     * Same case-insensitive substring test, for "BND-L". The up pins (21/20) and final pins
     * (71/70) are identical in both branches; a match only moves the down pins to 5x and the step
     * pins to 3x.
     */
    void assignPinsForBndL(String deviceName)
    {
        Pattern pattern = Pattern.compile("BND-L", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(deviceName);
        if(matcher.find())
        {
            upStartCommand = quoteLastTwo("AT+PIO21");
            upStopCommand = quoteLastTwo("AT+PIO20");

            downStartCommand = quoteLastTwo("AT+PIO51");
            downStopCommand = quoteLastTwo("AT+PIO50");

            stepOnCommand = quoteLastTwo("AT+PIO30");
            stepOffCommand = quoteLastTwo("AT+PIO31");

            finalStartCommand = quoteLastTwo("AT+PIO71");
            finalEndCommand = quoteLastTwo("AT+PIO70");
        }
        else
        {
            upStartCommand = quoteLastTwo("AT+PIO21");
            upStopCommand = quoteLastTwo("AT+PIO20");

            downStartCommand = quoteLastTwo("AT+PIO41");
            downStopCommand = quoteLastTwo("AT+PIO40");

            stepOnCommand = quoteLastTwo("AT+PIO50");
            stepOffCommand = quoteLastTwo("AT+PIO51");

            finalStartCommand = quoteLastTwo("AT+PIO71");
            finalEndCommand = quoteLastTwo("AT+PIO70");
        }
    }

    public BlindCommands(BlindActivity activity)
    {
        this.activity = activity;
    }

    private String lastPayload = null;

    /**
     * Sends one fixed two-step pulse for "UP", "DOWN" or "STOP", matched case-sensitively. Any
     * other string adds no steps, so the payload carries only CON, NAME? and RESET. The channel
     * field is always written as 1.
     */
    void publishSingleCommand(String command)
    {
        System.out.println(activity.hub.getName() + " PUBLISHING... ");

        String[] arr = activity.hub.getName().split("-");
        System.out.println("SSS Device name arr:" + Arrays.toString(arr));
        // The hub name must contain a "-" with a non-empty part after it, or this throws. Example:
        // "HUB-H42" splits to ["HUB", "H42"] and gives hubID "42".
        String hubID = arr[1].substring(1);
        // Must run before the switch, because the step strings read the pin fields it sets.
        assignPinsForBndX(activity.openedDevice.getName());

        String step = "";
        switch(command)
        {
            case "UP":
                // Each entry ends with ",\n" because NAME? and RESET always follow it in the
                // array, which keeps the JSON list valid.
                step +=
                    "{\"D\" : 12.0, \"C\"  : " + upStartCommand + "},\n" +
                        "{\"D\" : 0.5, \"C\"  : " + upStopCommand + "},\n"
                ;

                break;
            case "DOWN":

                step +=
                    "{\"D\" : 12.0, \"C\"  : " + downStartCommand + "},\n" +
                        "{\"D\" : 0.5, \"C\"  : " + downStopCommand + "},\n"
                ;

                break;
            case "STOP":

                step +=
                    "{\"D\" : 12.0, \"C\"  : " + stopStartCommand + "},\n" +
                        "{\"D\" : 0.5, \"C\"  : " + stopStopCommand + "},\n"
                ;

                break;
        }

        commandCount++;
        // The CON step carries the device address with its colons removed. The step text goes
        // between CON and NAME?, and command is inserted into the JSON unchanged.
        String payload =
            "{\n" +
                "    \"state\":\n" +
                "    {\n" +
                "        \"desired\":\n" +
                "        {\n" +
                "            \"CID\"  : \"" + commandCount + "\",\n" +
                "            \"state\"  : \"" + command + "\",\n" +
                "           \"CMD_LST\" :\n" +
                "            {\n" +
                "                \"CMD_Name\"  : \"" + command + "\",\n" +
                "                   \"hubID\"  : \"" + hubID + "\",\n" +
                "                  \"BT_ID\"   : \"" + activity.openedDevice.getName() + "\",\n" +
                "                \"channel\"   :  1,\n" +
                "                \"CMD_steps\" :\n" +
                "                [\n" +
                "                    {\"D\" : 0, \"C\"  : \"CON" + activity.openedDevice.getDeviceAddress().replace(":", "") + "\"},\n" +
                step +
                "                    {\"D\" : 0.5, \"C\"  : \"NAME?\"},\n" +
                "                    {\"D\" : 0.2, \"C\"  : \"RESET\"}\n" +
                "                ]\n" +
                "             }\n" +
                "        }\n" +
                "    }\n" +
                "}";
        lastPayload = payload;

        // The hub name is both the source of hubID and the publish target.
        CloudModeAPI.INSTANCE.publish(payload, activity.hub.getName(), activity);
    }



    /**
     * Selects a channel by pulsing the step pin, then sends a short UP or DOWN press. Passing -1
     * skips channel selection and sends a long press instead, like publishSingleCommand.
     */
    void publishChannelCommand(String command, int ch)
    {
        // channel 0 is sent as channel 6
        int channel = ch;
        if(ch == 0)
        {
            // So 0 and 6 produce the same payload: five step pulses, with 6 written as the
            // channel.
            channel = 6;
        }

        System.out.println(activity.hub.getName() + " PUBLISHING... ch=" + ch);

        String[] arr = activity.hub.getName().split("-");

        System.out.println("SSS Device name arr:" + Arrays.toString(arr));

        String hubID = arr[1].substring(1);

        StringBuilder step = new StringBuilder();

        // Only the BND-L rule sets the final and step pins, so it must run before the steps below
        // read them.
        assignPinsForBndL(activity.openedDevice.getName());

        // With a channel, a final-pin pulse comes first, then one off/on pair per channel above 1.
        if (channel != -1)
        {
            step.append(
                "{\"D\" : 12, \"C\"  : " + finalEndCommand + "},\n" +
                    "{\"D\" : 0.5, \"C\"  : " + finalStartCommand + "},\n"
            );

            // Example: channel 3 loops for i = 1 and 2, adding two off/on pairs; channel 1 adds
            // none.
            for(int i = 1; i < channel; i++)
            {
                step.append("{\"D\" : 0.15, \"C\"  : " + stepOffCommand + "},\n" +
                        "{\"D\" : 0.1, \"C\"  : " + stepOnCommand + "},\n"
                );
            }
        }

        // After a channel selection the direction press is held 0.5 instead of 12. "STOP" and any
        // other string add no direction step, so only the selection pulses are sent.
        switch(command)
        {
            case "UP":
                if(channel!=-1) {
                    step.append("{\"D\" : 0.5, \"C\"  : " + upStartCommand + "},\n" +
                                    "{\"D\" : 0.5, \"C\"  : " + upStopCommand + "},\n"
                    );
                }
                else
                {
                    step.append(
                            "{\"D\" : 12, \"C\"  : " + upStartCommand + "},\n" +
                                    "{\"D\" : 0.5, \"C\"  : " + upStopCommand + "},\n"
                    );
                }
                break;
            case "DOWN":
                if(channel!=-1) {
                    step.append(
                            "{\"D\" : 0.5, \"C\"  : " + downStartCommand + "},\n" +
                                    "{\"D\" : 0.5, \"C\"  : " + downStopCommand + "},\n");
                }
                else {
                    step.append(
                            "{\"D\" : 12, \"C\"  : " + downStartCommand + "},\n" +
                            "{\"D\" : 0.5, \"C\"  : " + downStopCommand + "},\n");
                }
                break;
        }

        commandCount++;
        // The channel field carries the remapped value, so an input of 0 is written as 6 and -1 is
        // written as -1.
        String payload =
                "{\n" +
                        "    \"state\":\n" +
                        "    {\n" +
                        "        \"desired\":\n" +
                        "        {\n" +
                        "            \"CID\"  : \"" + commandCount + "\",\n" +
                        "            \"state\"  : \"" + command + "\",\n" +
                        "           \"CMD_LST\" :\n" +
                        "            {\n" +
                        "                \"CMD_Name\"  : \"" + command + "\",\n" +
                        "                   \"hubID\"  : \"" + hubID + "\",\n" +
                        "                  \"BT_ID\"   : \"" + activity.openedDevice.getName() + "\",\n" +
                        "                \"channel\"   :  " + channel + ",\n" +
                        "                \"CMD_steps\" :\n" +
                        "                [\n" +
                        "                    {\"D\" : 0, \"C\"  : \"CON" + activity.openedDevice.getDeviceAddress().replace(":", "") + "\"},\n" +
                        step +
                        "                    {\"D\" : 0.5, \"C\"  : \"NAME?\"},\n" +
                        "                    {\"D\" : 0.2, \"C\"  : \"RESET\"}\n" +
                        "                ]\n" +
                        "             }\n" +
                        "        }\n" +
                        "    }\n" +
                        "}";
        lastPayload = payload;

        CloudModeAPI.INSTANCE.publish(payload, activity.hub.getName(), activity);
    }
}
