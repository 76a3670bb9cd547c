/*
 * Static helpers for finding the device's first non-loopback IP address and for URL-decoding
 * strings.
 */
package jp.fentatec.mobileLib.network;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLDecoder;
import java.util.Enumeration;

public class NetworkUtil {
    public static String GetLocalHostIPAddress() {
        try {
            // ネットワーク インターフェイスの列挙
            Enumeration<NetworkInterface> netIFs =
                    NetworkInterface.getNetworkInterfaces();
            // Interfaces and addresses are scanned in enumeration order and the first non-loopback
            // one is returned, which may be IPv4 or IPv6; only loopback addresses, or a
            // SocketException, lead to null.
            while (netIFs.hasMoreElements()) {
                NetworkInterface netIF = netIFs.nextElement();
                // IP アドレスの列挙
                Enumeration<InetAddress> ipAddrs = netIF.getInetAddresses();
                while (ipAddrs.hasMoreElements()) {
                    InetAddress ip = ipAddrs.nextElement();
                    // Loopback アドレスを除く
                    if (!ip.isLoopbackAddress()) {
                        return ip.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }
    
    public static String URLDecode(String srcString, String encString) {
    	// An unsupported encoding name leaves the result as this empty string; with "UTF-8",
    	// "a%20b+c" decodes to "a b c".
    	String decString = "";
		try {
			decString = URLDecoder.decode(srcString, encString);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return decString;
    }
    
    public static String URLDecodeUTF8(String srcString) {
    	return URLDecode(srcString, "UTF-8");
    }
}
