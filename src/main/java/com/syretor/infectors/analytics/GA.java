/*
 * Reports app usage to a remote collect endpoint as form-encoded POST hits. Callers use the single
 * GA instance: screenView, event and exception all funnel into send, which builds one parameter
 * map, while end builds its own closing map, and both hand it to doRequest. The client id and the
 * static first flag are shared by every hit. The first hit after start, or after end, carries
 * sc=start, and end sends sc=end only once such a hit has gone out.
 */
package com.syretor.infectors.analytics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.net.HttpParametersUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class GA {

    // The collect endpoint: the setting ga.collect, or the real one.
    private static final String url = System.getProperty("ga.collect", "https://www.google-analytics.com/collect");
    private static final String trackingId = "UA-XXXXXXXX-X";
    private static final String appName = "Infectors";
    public static final String appBuild = "17";
    public static final String appVersion = "1.0.3";
    /**
     * Cached client id; 0 means not yet loaded, so getCID reads or creates it on first use.
     */
    private static long _cid = 0;
    /**
     * True while no session is open: send clears it when it adds sc=start, and end sets it again
     * when it adds sc=end.
     */
    private static boolean first = true;

    private static GA instance;

    public enum Type {
        ScreenView,
        Event,
        Exception
    }

    /**
     * Loads the id once from the info.general preferences. If it is absent, a random long is
     * stored and flushed, so later runs report the same id.
     */
    private static long getCID() {
        if (_cid==0) {
            Preferences preferences = Gdx.app.getPreferences("info.general");
            if (preferences.contains("cid")) {
                _cid = preferences.getLong("cid");
            } else {
                _cid = new Random().nextLong();
                preferences.putLong("cid",_cid);
                preferences.flush();
            }
        }
        return _cid;
    }

    public static GA getInstance() {
        if (instance==null) instance = new GA();
        return instance;
    }

    private GA () {
        getCID();
    }

    public void screenView(String screenName) {
        send(Type.ScreenView,screenName,null,null,null,0,null,false);
    }

    public void event(String screenName,String eventCategory, String eventAction, String eventLabel, float eventValue) {
        send(Type.Event,screenName,eventCategory,eventAction,eventLabel,eventValue,null,false);
    }

    /**
     * The whole printed stack trace, not just the message, becomes the exception description.
     */
    public void exception(String screenName,Exception e,boolean fatal) {
        StringWriter errors = new StringWriter();
        e.printStackTrace(new PrintWriter(errors));
        String trace = errors.toString();

        send(Type.Exception,screenName,null,null,null,0,trace,fatal);
    }


    private void send (Type type,String screenName,String eventCategory, String eventAction, String eventLabel, float eventValue,String exceptionDescription,boolean exceptionFatal) {
        Map<String, String> parameters = new HashMap<String, String>();

        parameters.put("v","1"); // Version protocole

        // Any other type, which here is only ScreenView, is sent as screenview.
        switch (type) {
            case Event:
                parameters.put("t","event");
                break;
            case Exception:
                parameters.put("t","exception");
                break;
            default:
                parameters.put("t","screenview");
                break;
        }

        parameters.put("tid",trackingId); // Tracking id
        parameters.put("cid",getCID()+""); // ID usuario

        // Only the first hit of a session gets sc=start; the next sc=start needs end() to reset
        // the flag.
        if (first) {
            parameters.put("sc","start");
            first = false;
        }

        parameters.put("ds", Gdx.app.getType().name());
        parameters.put("sr",Gdx.graphics.getWidth()+"x"+Gdx.graphics.getHeight());
        parameters.put("ul",Locale.getDefault().getLanguage()); // Lenguaje
        parameters.put("dh",appName); // Dominio
        parameters.put("an",appName); // App
        parameters.put("av",appVersion); // Version de app
        parameters.put("cd",screenName); // Nombre de pantalla

        // Null fields are left out, so screen views and exceptions carry no event parameters.
        if (eventCategory!=null) parameters.put("ec",eventCategory);
        if (eventAction!=null) parameters.put("ea",eventAction);
        if (eventLabel!=null) parameters.put("el",eventLabel);
        // A zero value is dropped: eventValue 0 sends no ev, while 2.5f sends ev=2.5.
        if (eventValue!=0) parameters.put("ev",eventValue+""); // Value

        // Only exception() passes a description, so exf never appears without exd.
        if (exceptionDescription!=null) {
            parameters.put("exd",exceptionDescription);
            parameters.put("exf",exceptionFatal?"1":"0");
        }

        doRequest(parameters);
    }

    public void end() {
        // Only an open session is ended.
        if (first) return;
        Map<String, String> parameters = new HashMap<String, String>();

        parameters.put("v","1");
        parameters.put("t","screenview");
        parameters.put("tid",trackingId);
        parameters.put("cid",getCID()+"");
        parameters.put("sc","end");
        first = true;

        parameters.put("ds", Gdx.app.getType().name());
        parameters.put("sr",Gdx.graphics.getWidth()+"x"+Gdx.graphics.getHeight());
        parameters.put("ul",Locale.getDefault().getLanguage());
        parameters.put("dh",appName);
        parameters.put("an",appName);
        parameters.put("av",appVersion);
        // The closing hit uses the fixed screen name end instead of a caller's screen.
        parameters.put("cd","end");

        doRequest(parameters);
    }

    /**
     * Each hit is posted from a new thread of its own. The reply is ignored, and failure or
     * cancellation only prints a line to standard output.
     */
    private void doRequest(final Map<String, String> parameters) {
        new Thread () {
            @Override
            public void run() {

                Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.POST);
                httpRequest.setUrl(url);
                httpRequest.setContent(HttpParametersUtils.convertHttpParameters(parameters));

                Gdx.net.sendHttpRequest (httpRequest, new Net.HttpResponseListener() {
                    @Override
                    public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    }

                    @Override
                    public void failed(Throwable t) {
                        System.out.println("Fail");
                    }

                    @Override
                    public void cancelled() {
                        System.out.println("Cancel");
                    }
                });
            }
        }.start();
    }
}
