/*
 * Hosts the AccountAuthenticator created in onCreate and hands its binder to every client that
 * binds to this service.
 */
package pelrozo.com.dashnotes;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AuthenticatorService extends Service {
    // Instance field that stores the authenticator object
    private AccountAuthenticator authenticator;
    @Override
    public void onCreate() {
        authenticator = new AccountAuthenticator(this); //Instantiate new authenticator
    }
    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
