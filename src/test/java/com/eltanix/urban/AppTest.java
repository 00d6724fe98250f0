package com.eltanix.urban;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.eltanix.urban.client.APIClient;
import com.eltanix.urban.client.APIInterface;
import com.eltanix.urban.models.UserData;
import com.eltanix.urban.models.UserInfoModel;
import com.eltanix.urban.utils.CustomPreferences;
import com.eltanix.urban.utils.DBHelper;
import com.eltanix.urban.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.google.gson.JsonObject;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The host's part of every test: what Android does when it starts the app (Firebase, Picasso's
 * provider), a device with the Play services app, permissions as a user grants them, the backend
 * stand-in on a free port of 127.0.0.1, and waiting for the network callbacks on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.ShadowPlayServices.class)
public abstract class AppTest {
    protected static final String CUSTOMER_PHONE = "998901234567";

    protected Application app;
    protected BackendServer server;
    private HttpServer failing;

    @Implements(GoogleApiAvailability.class)
    public static class ShadowPlayServices {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    @Before
    public void startHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        startServer();
        FirebaseApp.initializeApp(app);
        Robolectric.setupContentProvider(PicassoProvider.class);
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stopHost() {
        server.stop();
        if (failing != null) failing.stop(0);
    }

    /** Points the app at a server that answers every request with this JSON, as a failing backend may. */
    protected void answerAllWith(String json) throws Exception {
        failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        failing.start();
        System.setProperty("urban.api.url", "http://127.0.0.1:" + failing.getAddress().getPort() + "/");
    }

    private void startServer() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("urban.api.url", "http://127.0.0.1:" + server.port() + "/");
    }

    /** Restarts the backend stand-in on a copy of its data file with the customer's cashback changed. */
    protected void restartWithCashback(String cashback) throws Exception {
        restartWith("\"cashback\":245000", "\"cashback\":" + cashback);
    }

    /** Restarts the backend stand-in on a copy of its data file with each text replaced by the one after it. */
    protected void restartWith(String... replacements) throws Exception {
        server.stop();
        Path data = Files.createTempFile("data", ".json");
        String json = Files.readString(Path.of("stubs/server/data.json"));
        for (int i = 0; i < replacements.length; i += 2) json = json.replace(replacements[i], replacements[i + 1]);
        Files.writeString(data, json);
        System.setProperty("urban.stub.data", data.toString());
        try {
            startServer();
        } finally {
            System.clearProperty("urban.stub.data");
        }
    }

    /** The row at that position of MainActivity's drawer list. */
    protected static View drawerRow(Activity main, int position) {
        RecyclerView list = main.findViewById(R.id.mainActivityDrawerItemListRV);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the main looper, as a device would, until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Signs the customer in as SmsConfirmActivity does (auth, code, login, getuserinfo) and stores
     * the user, so that a test can start behind the sign-in.
     */
    protected UserData signIn(String phone) throws Exception {
        Utils utils = new Utils(app);
        APIInterface api = APIClient.getRetrofit(app).create(APIInterface.class);
        api.getCustomData(utils.createJsonRequest("MAuth", "auth", "rpc", phone, null)).execute();
        JsonObject login = api.getCustomData(utils.createJsonRequest("MAuth", "login", "rpc", phone,
                server.lastCode(phone))).execute().body();
        String token = login.getAsJsonObject("result").getAsJsonObject("data").get("token").getAsString();
        UserInfoModel.Response.Data data = api.getUserData(utils.createJsonRequest("MAuth", "getuserinfo", "rpc"),
                token).execute().body().getResult().getData();
        UserData user = new UserData(token, phone, data.getName(), data.getLast_name(),
                data.getGender().substring(0, 1).toUpperCase(), data.getBirthday(), data.getPhoto(),
                data.getSale().getMinSale(), data.getSale().getMaxSale(), data.getSale().getSaleSum(),
                data.getCashback().getCashbackSum(), data.getCashback().getCashbackMax(),
                data.getSale().getPercent(), data.getSale().getNextPercent(), data.getSale().getPrevPercent(),
                data.getCashback().getCashbackStatus(), data.getUserQrCode());
        new DBHelper(app).authUser(user, false);
        new CustomPreferences(app).setAuthorised(true);
        return user;
    }
}
