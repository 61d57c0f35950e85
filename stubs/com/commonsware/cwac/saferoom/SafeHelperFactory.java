/*
 * Stand-in for SafeRoom's SafeHelperFactory (com.commonsware.cwac:saferoom, which Maven Central
 * does not serve), with only the members POMaster calls. It hands the passphrase on to SQLCipher's
 * own support factory (net.zetetic:android-database-sqlcipher), which opens encrypted databases.
 */
package com.commonsware.cwac.saferoom;

import android.text.Editable;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

import net.sqlcipher.database.SupportFactory;

import java.nio.charset.StandardCharsets;

public class SafeHelperFactory implements SupportSQLiteOpenHelper.Factory {
    private final SupportFactory factory;

    private SafeHelperFactory(byte[] passphrase, Options options) {
        factory = new SupportFactory(passphrase, null, options.clearPassphrase);
    }

    /**
     * Takes the passphrase the user typed, as UTF-8 bytes.
     */
    public static SafeHelperFactory fromUser(Editable editor, Options options) {
        // Unlike SafeRoom's fromUser, which clears the Editable after reading it, this stub leaves
        // the typed text in place.
        byte[] passphrase = editor.toString().getBytes(StandardCharsets.UTF_8);
        return new SafeHelperFactory(passphrase, options);
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        return factory.create(configuration);
    }

    public static class Options {
        final boolean clearPassphrase;

        private Options(boolean clearPassphrase) {
            this.clearPassphrase = clearPassphrase;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private boolean clearPassphrase;

            /**
             * With true, the passphrase bytes are wiped once the database has been opened.
             */
            public Builder setClearPassphrase(boolean clearPassphrase) {
                this.clearPassphrase = clearPassphrase;
                return this;
            }

            public Options build() {
                return new Options(clearPassphrase);
            }
        }
    }
}
