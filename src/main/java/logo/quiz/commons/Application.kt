/*
 * Applies the chosen locale when the base context is attached and on configuration changes,
 * installs MultiDex, and in onCreate builds one AppContainer. The container wires GameStateModel
 * and BillingDataSource into Repository, all on GlobalScope.
 */
package logo.quiz.commons

import android.content.Context
import android.content.res.Configuration
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.cybetix.mobile.language.support.LanguageChangerFactory
import kotlinx.coroutines.GlobalScope
import logo.quiz.commons.billing.BillingDataSource
import logo.quiz.commons.state.GameStateModel

class Application : MultiDexApplication() {
    companion object {
        @Suppress("unused")
        private const val LOG_TAG = "Application"
    }

    lateinit var appContainer: AppContainer

    override fun onCreate() {
        super.onCreate()
        // Being lateinit, it throws if read before onCreate runs.
        appContainer = AppContainer()
    }

    override fun attachBaseContext(context: Context) {
        try {
            // If the locale wrapper fails, the plain context is attached so startup continues.
            super.attachBaseContext(LanguageChangerFactory.getInstance(context).setLocale(context))
        } catch (e: Exception) {
            super.attachBaseContext(context)
        }
        // Runs after attachBaseContext, since MultiDex needs the base context.
        MultiDex.install(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        try {
            // Failures are swallowed, leaving the current configuration as is.
            LanguageChangerFactory.getInstance(this).setLocale(this)
        } catch (e: Exception) {
        }
    }

    // Manual dependency injection container exposed to Activities
    inner class AppContainer {
        // GlobalScope serves as the application-wide scope
        private val applicationScope = GlobalScope

        /**
         * Built eagerly when AppContainer is created, before Repository.
         */
        private val gameStateModel = GameStateModel(
            this@Application, applicationScope
        )

        private val billingDataSource =
            BillingDataSource.getInstance(
                this@Application,
                applicationScope,
                Repository.INAPP_SKUS,
                null,
                Repository.AUTO_CONSUME_SKUS
            )

        // Depends on BillingDataSource & GameStateModel
        val repository =
            Repository(
                billingDataSource,
                gameStateModel,
                applicationScope
            )
    }
}
