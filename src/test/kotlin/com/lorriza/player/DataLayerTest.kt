package com.lorriza.player

import android.content.Context
import com.lorriza.player.data.DataCacheManager
import com.lorriza.player.data.PlaybackHistoryManager
import com.lorriza.player.data.SessionManager
import com.lorriza.player.network.RetrofitClient
import com.lorriza.player.repository.XtreamRepository
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

/** Shared set-up: the stub server (provider and backend) and the repository wired as the app wires it. */
@RunWith(RobolectricTestRunner::class)
abstract class DataLayerTest {
    lateinit var app: AppUnderTest
    val stub: StubServer get() = app.stub
    val ctx: Context get() = app.context
    lateinit var repo: XtreamRepository

    @Before fun startStub() {
        app = AppUnderTest()
        // Must come after the app is built, because newRepository reads stub.baseUrl and ctx from
        // it.
        repo = newRepository()
    }

    @After fun stopStub() = app.stop()

    /** A repository as a fresh app start builds it (same context, so same preferences and disk cache). */
    fun newRepository() = XtreamRepository(
        RetrofitClient.createXtreamService(stub.baseUrl), RetrofitClient.createBackendService(),
        PlaybackHistoryManager(ctx), SessionManager(ctx), DataCacheManager(ctx)
    )

    /** The demo account's credentials, as the app puts back a saved session. */
    fun loggedIn() = repo.apply { saveCredentials("demo", "demo123") }
}
