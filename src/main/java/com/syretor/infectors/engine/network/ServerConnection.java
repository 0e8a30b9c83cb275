package com.syretor.infectors.engine.network;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.Socket;
import com.badlogic.gdx.net.SocketHints;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServerConnection {

    public ServerConnection() {
        List<String> ipAddrs = new ArrayList<String>();

        try {
            // If getNetworkInterfaces returns null, Collections.list throws, and the catch below
            // prints the error and skips to the printing.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (int i=0,len=interfaces.size(); i<len; i++) {
                NetworkInterface intf = interfaces.get(i);
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for(int j=0,len2=addrs.size(); j<len2; j++) {
                    InetAddress addr = addrs.get(j);
                    if (addr instanceof Inet4Address && !"127.0.0.1".equals(addr.getHostAddress())) {
                        ipAddrs.add(addr.getHostAddress());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String ips = "";
        // Each address ends with a newline; an empty list prints just a blank line.
        for(int i=0,len=ipAddrs.size(); i<len; i++) ips+= ipAddrs.get(i) +"\n";
        System.out.println(ips);

        SocketHints socketHints = new SocketHints();
        // Socket will time out in 4 seconds
        socketHints.connectTimeout = 4000;

        // connect to the server on port 9021
        Socket socket = Gdx.net.newClientSocket(Net.Protocol.TCP, System.getProperty("server.host", "SERVER IP!"), 9021, socketHints);
        try {
            String sendStr = "Olha lá!";
            // getBytes uses the platform default charset, so the bytes sent for the accented
            // character depend on the platform.
            socket.getOutputStream().write(sendStr.getBytes());

            // Blocks until one byte arrives or the stream ends, and discards the result.
            socket.getInputStream().read();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
