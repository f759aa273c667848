import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Random;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Runs the authorization on its own thread: credential parsing, server check, account request,
 * then storing the result. onSuccess and onFailure are called on that worker thread. errorMessage
 * is set before onFailure.
 */
public abstract class AuthTask implements Runnable {
    private int productId;
    private int clientId;
    private String userName;
    private String userPassword;
    private String orderRef;
    private boolean registering;
    private String orderNumber;
    private String orderCode;
    public String errorMessage;

    /**
     * Maps a status code to a user message. Codes 5 and 8 share one text. Any other code,
     * including 0, yields null, which run replaces with the exception text.
     */
    private static String describeError(int code) {
        String message = null;
        switch(code) {
            case -4:
                message = "A10: Brak po\u0142\u0105cznia z internetem.";
                break;
            case -3:
                message = "A09: B\u0142\u0119dnie wype\u0142niony formularz";
                break;
            case -2:
                message = "A06: B\u0142\u0119dna wersja serwera.";
                break;
            case -1:
                message = "B\u0142\u0105d oprogramowania. Skontaktuj si\u0119 z obs\u0142ug\u0105 techniczn\u0105 pod adresem: support@wordbook.example";
                break;
            case 1:
                message = "A07: B\u0142\u0119dny adres email.";
                break;
            case 2:
                message = "A08: B\u0142\u0119dne has\u0142o.";
                break;
            case 3:
                message = "A01: B\u0142\u0119dna wersja aplikacji.";
                break;
            case 4:
                message = "A02: B\u0142\u0119dna wersja telefonu.";
                break;
            case 5:
                message = "A04: B\u0142\u0119dny numer zam\u00f3wienia.";
                break;
            case 6:
                message = "A03: B\u0142\u0105d zam\u00f3wienia.";
                break;
            case 7:
                message = "A05: Przekroczono limit autoryzacji.";
                break;
            case 8:
                message = "A04: B\u0142\u0119dny numer zam\u00f3wienia.";
        }

        return message;
    }

    /**
     * Stores the inputs and returns at once; the outcome arrives later through onSuccess or
     * onFailure. Each call starts a new thread over the same fields, so calls must not overlap.
     */
    public final void start2(int product, int client, String user, String pass, String order, boolean registration) {
        this.registering = registration;
        this.productId = product;
        this.clientId = client;
        this.userName = user;
        this.userPassword = pass;
        this.orderRef = order;
        (new Thread(this)).start();
    }

    public final boolean hasStoredState() throws RecordStoreNotOpenException {
        // True for any non-zero stored byte, including negative ones.
        return this.readStoredState() != 0;
    }

    /**
     * A fresh generator per call. The nonce may be negative, so it can reach the URL with a
     * leading minus sign.
     */
    private static int randomNonce() {
        Random random = new Random();
        return random.nextInt();
    }

    // Probes vendor-specific IMEI properties, falling back to the platform name.
    private static String readDeviceId() {
        String deviceId = null;
        String[] candidateKeys = new String[]{"com.nokia.mid.imei", "com.nokia.IMEI", "com.nokia.mid.IMEI", "com.nokia.imei", "com.siemens.IMEI", "com.sonyericsson.imei", "com.sonyericsson.IMEI", "phone.imei", "IMEI", "PHONE.IMEI", "imei", "IMEI", "phone.lai", "phone.cid", "phone.mcc", "phone.mnc"};
        int pass = 0;

        // Two passes one second apart, and only the second pass's result is kept. This blocks the
        // calling thread for about two seconds.
        while(pass < 2) {
            int k = 0;

            // Stops at the first key with a non-null value.
            while(k < candidateKeys.length && (deviceId = System.getProperty(candidateKeys[k])) == null) {
                ++k;
            }

            try {
                Thread.sleep(1000L);
            } catch (Exception e) {
            }

            ++pass;
        }

        if (deviceId == null) {
            deviceId = System.getProperty("microedition.platform");
        }

        // Spaces become underscores so the ID can sit in a query string. With no property at all
        // the ID is "0".
        deviceId = deviceId != null ? deviceId.replace(' ', '_') : "0";
        return deviceId;
    }

    // Mixes the bytes of the text into the seed; used to sign requests and to check server replies.
    private static int hashWithSeed(String text, int seed) {
        int carry = 0;
        int value = 0;
        int hash = seed;
        // Uses the platform default encoding. Empty text returns the seed unchanged.
        byte[] bytes = text.getBytes();

        for(int i = 0; i < bytes.length; ++i) {
            // bytes[i] is sign-extended, so a byte above 0x7F sets the upper 24 bits and overrides
            // carry.
            value = carry & -256 | bytes[i];
            int t = hash ^ value;
            t += value;
            int tl = value << 8;
            int tr1 = t ^ tl;
            int tr2 = tl << 8;
            t = tr1 - tr2;
            carry = tr2 << 8;
            t = t ^ carry;
            // Rotate left by the low five bits of t. At 0 the right shift is by 32, which Java
            // masks to 0, so the result is t itself.
            hash = t << (t & 31) | t >>> 32 - (t & 31);
        }

        return hash;
    }

    /**
     * Returns the body, or null for a non-200 status, an empty body or any exception. Only the
     * exception case sets errorMessage. Each byte becomes one char without charset decoding.
     */
    private String fetchUrl(String url) {
        String content = null;

        try {
            HttpConnection con = null;

            try {
                con = (HttpConnection)Connector.open(url);
                con.setRequestMethod("GET");
                int status = con.getResponseCode();
                if (status == 200) {
                    StringBuffer response = new StringBuffer();
                    DataInputStream inputStream = ((InputConnection)con).openDataInputStream();

                    int x;
                    while((x = inputStream.read()) != -1) {
                        response.append((char)x);
                    }

                    content = response.toString();
                    if (content.length() == 0) {
                        content = null;
                    }
                }
            } finally {
                // Closed in finally so a failed read still releases the connection.
                if (con != null) {
                    con.close();
                }

            }
        } catch (Exception e) {
            content = null;
            this.errorMessage = describeError(-4);
        }

        return content;
    }

    private void logEvent(String label, String event) {
        String query = "http://wordbook.example/auth/loger.php?v=1.0&i=";
        query = query + String.valueOf(this.clientId);
        query = query + "&";
        query = query + "n";
        query = query + "=";
        query = query + label;
        query = query + "&";
        query = query + "c";
        query = query + "=";
        // label and event are appended as they are, so a '&' inside them would start a new
        // parameter.
        String url = query + event;
        this.fetchUrl(url);
    }

    /**
     * Sends a nonce and expects back the decimal hash of the shared text under it. Returns 0 on a
     * match, -4 with no reply and -2 otherwise. A mismatch is reported through logEvent.
     */
    private int verifyServer() {
        int status = -2;
        int nonce = randomNonce();
        String query = "http://wordbook.example/auth/mprotector.php?v=2.1&s=";
        query = query + String.valueOf(nonce);
        query = query + "&";
        query = query + "a";
        query = query + "=";
        String requestUrl = query + "gsph";
        String responseText;
        if ((responseText = this.fetchUrl(requestUrl)) == null) {
            return -4;
        } else {
            try {
                int responseHash = Integer.parseInt(responseText.toUpperCase(), 10);
                int expected = hashWithSeed("SERVER_SHARED_SECRET", nonce);
                if (expected == responseHash) {
                    status = 0;
                }
            } catch (Exception e) {
            }
        }

        if (status != 0) {
            // '&' is swapped for '@' so the logged URL stays a single query value.
            this.logEvent("isTrustedServer.tUrl", requestUrl.replace('&', '@'));
            this.logEvent("isTrustedServer.tResopnse", responseText);
        }

        return status;
    }

    /**
     * Sends the 'a' request. The password travels only as its hash under the nonce. A
     * one-character reply is a status digit passed to describeError, e.g. "5" gives A04. A longer
     * reply must equal the shared-text hash under the nonce, so "-4" is compared as a hash, not
     * taken as a status. Anything else leaves -1.
     */
    private int authenticate(String login, String password, String orderNumber, String orderCode) {
        int status = -1;
        int nonce = randomNonce();
        String query = "http://wordbook.example/auth/mprotector.php?v=2.1&s=";
        query = query + String.valueOf(nonce);
        query = query + "&";
        query = query + "a";
        query = query + "=";
        query = query + "a";
        query = query + "&";
        query = query + "ue";
        query = query + "=";
        query = query + login;
        query = query + "&";
        query = query + "uph";
        query = query + "=";
        query = query + hashWithSeed(password, nonce);
        query = query + "&";
        query = query + "ona";
        query = query + "=";
        query = query + orderNumber;
        query = query + "&";
        query = query + "onb";
        query = query + "=";
        query = query + orderCode;
        query = query + "&";
        query = query + "di";
        query = query + "=";
        query = query + readDeviceId();
        query = query + "&";
        query = query + "as";
        query = query + "=";
        query = query + String.valueOf(this.clientId);
        query = query + "&";
        query = query + "pi";
        query = query + "=";
        String requestUrl = query + String.valueOf(this.productId);
        String responseText;
        if ((responseText = this.fetchUrl(requestUrl)) == null) {
            status = -4;
        } else {
            try {
                int responseCode = Integer.parseInt(responseText, 10);
                if (responseText.length() == 1) {
                    status = responseCode;
                } else if (responseText.length() > 1) {
                    int expected = hashWithSeed("SERVER_SHARED_SECRET", nonce);
                    if (responseCode == expected) {
                        status = 0;
                    }
                }
            } catch (Exception e) {
            }
        }

        return status;
    }

    /**
     * Same reply rules as authenticate, but sends action 'd' and also sends the shared-text hash
     * under the nonce.
     */
    private int register(String login, String password, String orderNumber, String orderCode) {
        int status = -1;
        int nonce = randomNonce();
        String query = "http://wordbook.example/auth/mprotector.php?v=2.1&s=";
        query = query + String.valueOf(nonce);
        query = query + "&";
        query = query + "sph";
        query = query + "=";
        query = query + hashWithSeed("SERVER_SHARED_SECRET", nonce);
        query = query + "&";
        query = query + "a";
        query = query + "=";
        query = query + "d";
        query = query + "&";
        query = query + "ue";
        query = query + "=";
        query = query + login;
        query = query + "&";
        query = query + "uph";
        query = query + "=";
        query = query + hashWithSeed(password, nonce);
        query = query + "&";
        query = query + "ona";
        query = query + "=";
        query = query + orderNumber;
        query = query + "&";
        query = query + "onb";
        query = query + "=";
        query = query + orderCode;
        query = query + "&";
        query = query + "di";
        query = query + "=";
        query = query + readDeviceId();
        query = query + "&";
        query = query + "as";
        query = query + "=";
        query = query + String.valueOf(this.clientId);
        query = query + "&";
        query = query + "pi";
        query = query + "=";
        String requestUrl = query + String.valueOf(this.productId);
        String responseText;
        if ((responseText = this.fetchUrl(requestUrl)) == null) {
            status = -4;
        } else {
            try {
                int responseCode = Integer.parseInt(responseText, 10);
                if (responseText.length() == 1) {
                    status = responseCode;
                } else if (responseText.length() > 1) {
                    int expected = hashWithSeed("SERVER_SHARED_SECRET", nonce);
                    if (responseCode == expected) {
                        status = 0;
                    }
                }
            } catch (Exception e) {
            }
        }

        return status;
    }

    // One "auth" marker path per file system root.
    private static ObjectList findAuthRoots() {
        try {
            ObjectList roots = new ObjectList();
            Enumeration storageRoots = FileSystemRegistry.listRoots();

            while(storageRoots.hasMoreElements()) {
                String storageRootUrl = "file:///" + (String)storageRoots.nextElement();
                if (!storageRootUrl.endsWith("/")) {
                    storageRootUrl = storageRootUrl + "/";
                }

                storageRootUrl = storageRootUrl + "auth";
                // The second root found is moved to the front: roots A, B, C give B, A, C.
                if (roots.size == 1) {
                    roots.insert(0, storageRootUrl);
                } else {
                    roots.add(storageRootUrl);
                }
            }

            return roots;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the first byte of record 1, or 0 if the store or record is missing. On any other
     * store error, returns 1 as soon as a marker file exists under some root.
     */
    private int readStoredState() throws RecordStoreNotOpenException {
        int state = 0;
        RecordStore recordStore = null;

        // The two specific store exceptions extend RecordStoreException and must stay before it.
        // They end with state 0 and skip the file fallback.
        try {
            try {
                recordStore = RecordStore.openRecordStore("auth", false);
                byte[] record = recordStore.getRecord(1);
                state = record[0];
            } finally {
                if (recordStore != null) {
                    recordStore.closeRecordStore();
                }

            }
        } catch (RecordStoreNotFoundException e) {
        } catch (InvalidRecordIDException e) {
        } catch (RecordStoreException e) {
            // Record store unusable: look for the marker file instead.
            ObjectList roots;
            if ((roots = findAuthRoots()) != null) {
                for(int i = 0; i < roots.size; ++i) {
                    try {
                        Object con = null;

                        try {
                            String rootUrl = (String)roots.get(i);
                            FileConnection con2 = (FileConnection)Connector.open(rootUrl);
                            con = con2;
                            state = con2.exists() ? 1 : 0;
                        } finally {
                            if (con != null) {
                                ((Connection)con).close();
                            }

                            // Returning from finally ends the search at the first root holding the
                            // marker.
                            if (state == 1) {
                                return state;
                            }

                        }
                    } catch (Exception e1) {
                    }
                }
            }
        }

        return state;
    }

    /**
     * Writes the value as record 1. The file fallback records only presence, so a file marker
     * reads back as 1 whatever value was passed.
     */
    private void writeStoredState(int authorized) throws RecordStoreNotOpenException {
        byte[] data = new byte[1];
        data[0] = (byte)(authorized & 255);
        RecordStore recordStore = null;

        try {
            try {
                recordStore = RecordStore.openRecordStore("auth", true);

                try {
                    // Probes for record 1: update it if present, otherwise add it. In a newly
                    // created store the added record gets ID 1.
                    recordStore.getRecord(1);
                    recordStore.setRecord(1, data, 0, 1);
                } catch (InvalidRecordIDException e) {
                    recordStore.addRecord(data, 0, 1);
                }
            } finally {
                if (recordStore != null) {
                    recordStore.closeRecordStore();
                }

            }
        } catch (RecordStoreException e) {
            // Record store unusable: create the marker file instead.
            ObjectList roots;
            if ((roots = findAuthRoots()) != null) {
                for(int i = 0; i < roots.size; ++i) {
                    try {
                        FileConnection con = null;
                        boolean operation = false;

                        try {
                            String rootUrl = (String)roots.get(i);
                            // Mode 2 is Connector.WRITE.
                            con = (FileConnection)Connector.open(rootUrl, 2);
                            con.create();
                            operation = con.exists();
                        } finally {
                            if (con != null) {
                                con.close();
                            }

                            // Stop after the first root where the file now exists.
                            if (operation) {
                                return;
                            }

                        }
                    } catch (Exception e1) {
                    }
                }
            }
        }

    }

    /**
     * Expects a non-empty name and password and an order reference "number/code" with both parts
     * parsable as int, e.g. "12345/678". On any failure, including a null field, clears all
     * credentials and returns -3.
     */
    private int parseCredentials() {
        try {
            if (this.userName.length() == 0) {
                throw new Exception();
            } else if (this.userPassword.length() == 0) {
                throw new Exception();
            } else { int x = this.orderRef.indexOf("/");
                if (x == -1) {
                    throw new Exception();
                } else {
                    // both parts of the order reference must be numeric
                    this.orderNumber = this.orderRef.substring(0, x);
                    // Called only for the NumberFormatException it may throw; the value is
                    // discarded.
                    Integer.valueOf(this.orderNumber);
                    this.orderCode = this.orderRef.substring(x + 1, this.orderRef.length());
                    Integer.valueOf(this.orderCode);
                    return 0;
                }
            }
        } catch (Exception e) {
            this.userName = null;
            this.userPassword = null;
            this.orderNumber = null;
            this.orderCode = null;
            this.orderRef = null;
            return -3;
        }
    }

    private static String formatException(Exception e, String source) {
        return "Wyjątek: " + e.toString() + " in " + source + " Wyślij powyższą wiadomość na adres support@wordbook.example";
    }

    /**
     * Steps run in this order, and each needs the previous one to return 0. status keeps the
     * failing step's code for describeError. A throw from writeStoredState or onSuccess leaves
     * status at 0, so the message falls back to formatException.
     */
    public final void run() {
        int status = -1;

        try {
            status = this.parseCredentials();
            if (status != 0) {
                throw new Exception();
            } else {
                status = this.verifyServer();
                if (status != 0) {
                    throw new Exception();
                } else {
                    // When registering is set, the 'a' request is sent; otherwise the 'd' request
                    // is sent. On success 1 or 0 is stored to match.
                    if (this.registering) {
                        status = this.authenticate(this.userName, this.userPassword, this.orderNumber, this.orderCode);
                    } else {
                        status = this.register(this.userName, this.userPassword, this.orderNumber, this.orderCode);
                    }

                    if (status != 0) {
                        throw new Exception();
                    } else {
                        this.writeStoredState(this.registering ? 1 : 0);
                        this.onSuccess(this.registering);
                    }
                }
            }
        } catch (Exception e) {
            this.errorMessage = describeError(status);
            if (this.errorMessage == null) {
                this.errorMessage = formatException(e, "run");
            }

            this.onFailure();
        }

    }

    public abstract void onFailure();

    public abstract void onSuccess(boolean registered);
}
