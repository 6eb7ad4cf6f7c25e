/*
 * Dagger module that binds three cart-related types, each built from ShoppingCartManager plus its
 * own inputs. AccountGateway is backed by MessagePollingRepository, while CartOperations and
 * UserSessionStream bind to their own classes. Nothing is scoped, so each injection builds a new
 * object.
 */
package app.di2

import account.MessageRepository
import account.PendingCartTracker
import account.ReloadSignal
import account.AccountManager
import android.content.Context
import app.analytics2.AnalyticsTracker
import app.cart2.ShoppingCartManager
import app.cart4.AccountGateway
import app.cart4.CartOperations
import app.cart4.MessagePollingRepository
import app.cart4.UserSessionStream
import app.delivery.SellingUnitMutationContextParser
import app.ui.MainThreadBus
import dagger.Module
import dagger.Provides
import viewmodel.SchedulerProvider

@Module
class InteractorModule {
    /**
     * The CartOperations produced here is also an input to CartModule's bridge provider.
     */
    @Provides
    fun provideCartInteractor(
            applicationContext: Context,
            pendingControl: PendingCartTracker,
            cartControl: ShoppingCartManager,
            analyticsHelper: AnalyticsTracker,
            eventBus: MainThreadBus,
            basketContextUtils: SellingUnitMutationContextParser): CartOperations {
        return CartOperations(applicationContext, pendingControl, cartControl, analyticsHelper, eventBus, basketContextUtils)
    }

    /**
     * Callers asking for AccountGateway receive a MessagePollingRepository, which gets its
     * SchedulerProvider from ThreadingModule.
     */
    @Provides
    fun provideMessageInteractor(messageControl: MessageRepository,
            cartControl: ShoppingCartManager, schedulerProvider: SchedulerProvider): AccountGateway {
        return MessagePollingRepository(messageControl, cartControl, schedulerProvider)
    }

    /**
     * Parameter names do not match their types (productBlacklistControl is a ReloadSignal). Dagger
     * resolves by type, so only the types matter.
     */
    @Provides
    fun provideProductBlacklistInteractor(
            accountControl: AccountManager,
            cartControl: ShoppingCartManager,
            productBlacklistControl: ReloadSignal): UserSessionStream {
        return UserSessionStream(accountControl, cartControl, productBlacklistControl)
    }
}
