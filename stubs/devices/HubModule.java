// Stand-in for a Wi-Fi hub behind an HM-10 style module (a device; see README): over its serial
// link it lists the Wi-Fi networks it can see ("SCAN…") and joins one with the credentials framed as
// WFC->>ssid<<->>password<<-WFC; other text goes to the module.
package devices;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HubModule extends Hm10Module {

    private static final Pattern CREDENTIALS = Pattern.compile("WFC->>(.*)<<->>(.*)<<-WFC");

    /** The networks in reach of the hub, with their signal in dBm. */
    private final Map<String, Integer> networks = new LinkedHashMap<>();
    private String joinedSsid;
    private String joinedPassword;

    public HubModule(String name, String address) {
        super(name, address, 20, 100);
    }

    public synchronized void seeNetwork(String ssid, int rssi) {
        networks.put(ssid, rssi);
    }

    public synchronized String getJoinedSsid() {
        return joinedSsid;
    }

    public synchronized String getJoinedPassword() {
        return joinedPassword;
    }

    @Override
    public synchronized String answer(String command) {
        String text = command.trim();
        Matcher credentials = CREDENTIALS.matcher(text);
        if (credentials.matches()) {
            if (!networks.containsKey(credentials.group(1))) {
                return "WFC+FAIL";
            }
            joinedSsid = credentials.group(1);
            joinedPassword = credentials.group(2);
            return "WFC+OK";
        }
        if (text.startsWith("SCAN")) {
            StringBuilder list = new StringBuilder();
            for (Map.Entry<String, Integer> network : networks.entrySet()) {
                list.append("<WiFi>").append(network.getKey()).append(":[").append(network.getValue()).append("]</WiFi>");
            }
            return list.toString();
        }
        return super.answer(command);
    }
}
