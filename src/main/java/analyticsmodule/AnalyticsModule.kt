package analyticsmodule

import account.AccountManager
import account.SessionManager
import analytics.AnalyticsEventSender
import android.content.Context
import app.analytics2.AnalyticsTracker
import app.analytics2.EventTracker
import app.analytics2.SnowplowTracker
import app.delivery.Clock
import app.delivery.SystemClock2
import dagger.Module
import dagger.Provides
import java.util.Locale
import java.util.concurrent.ExecutorService

@Module
open class AnalyticsModule {
    /**
     * Snowplow is the one tracker the AnalyticsTracker fans actions and screens out to; consent
     * follows the account's user info.
     */
    @Provides
    open fun provideAnalyticsTracker(clock: Clock, eventTracker: EventTracker,
            accountControl: AccountManager, snowplowTracker: SnowplowTracker): AnalyticsTracker {
        return AnalyticsTracker(clock, eventTracker, accountControl.userInfoObservable, snowplowTracker)
    }

    @Provides
    open fun provideSnowplowTracker(context: Context, locale: Locale, sessionInfoManager: SessionManager,
            executor: ExecutorService): SnowplowTracker {
        return SnowplowTracker(context, locale, sessionInfoManager, executor)
    }

    @Provides
    open fun provideEventTracker(context: Context): EventTracker {
        return AnalyticsEventSender(context)
    }

    @Provides
    open fun provideClock(): Clock {
        return SystemClock2()
    }
}
