/*
 * Resolves host names to address strings through InetAddress and reads the device's DNS servers
 * from system properties. Every method swallows lookup errors. The resolvers return null for an
 * empty host or a failed lookup, and getDnsServers returns a possibly empty list.
 */
package com.quavivik.common.net;

import android.text.TextUtils;

import com.quavivik.common.util.CollectionUtils;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class DnsUtils {
    public static String resolveHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }

        String hostAddress = null;

        try {
            // An IP literal is returned as given without a lookup; for a name, only the first
            // resolved address is kept.
            InetAddress inetAddress = InetAddress.getByName(host);
            if (inetAddress != null) {
                hostAddress = inetAddress.getHostAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hostAddress;
    }

    public static String[] resolveAllHosts(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }

        String[] resolves = null;
        try {
            InetAddress[] inetAddressArr = InetAddress.getAllByName(host);
            if (!CollectionUtils.isEmpty(inetAddressArr)) {
                resolves = new String[inetAddressArr.length];
                for (int i = 0; i < inetAddressArr.length; i++) {
                    // Keeps the order InetAddress returned, with one string per address.
                    resolves[i] = inetAddressArr[i].getHostAddress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resolves;

    }


    public static List<String> getDnsServers() {
        List<String> dnsServers = new ArrayList<String>();
        try {
            // SystemProperties is a hidden platform class, so its get method is reached by
            // reflection; any failure leaves the list as built so far.
            Class<?> SystemProperties = Class
                    .forName("android.os.SystemProperties");
            Method method = SystemProperties.getMethod("get",
                    java.lang.String.class);
            String[] propertyArr = new String[]{"net.dns1", "net.dns2", "net.dns3", "net.dns4"};
            for (String propertyStr : propertyArr) {
                String dns = (String) method.invoke(null, propertyStr);
                // Skips unset properties, which read as empty, and servers already listed under an
                // earlier property.
                if (dns != null && !"".equals(dns) && !dnsServers.contains(dns)) {
                    dnsServers.add(dns);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dnsServers;
    }
}
