// Host side of the keystore stand-in: a JUnit run listener (named in surefire's configuration) that
// installs AndroidKeyStoreStub once per test JVM, before any test starts the app.
package stubs.keystore

import java.security.Security
import org.junit.runner.Description
import org.junit.runner.notification.RunListener

class InstallKeyStoreStub : RunListener() {
    override fun testRunStarted(description: Description?) {
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(AndroidKeyStoreStub())
    }
}
