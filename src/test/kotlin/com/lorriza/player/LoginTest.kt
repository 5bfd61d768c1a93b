/*
 * Tests LoginViewModel and the repository without UI, on a DataLayerTest base whose repo, stub and
 * ctx the tests use. Creating the view model starts loading the provider list, with no other call.
 * pick does what choosing a provider does, and login then checks the credentials against the stub,
 * saving a session on success. The tests cover provider listing, every refusal message, the saved
 * session's fields, and a restart followed by logout.
 */
package com.lorriza.player

import com.lorriza.player.data.SessionManager
import com.lorriza.player.model.ProviderConfig
import com.lorriza.player.network.RetrofitClient
import com.lorriza.player.repository.loadLiveCategories
import com.lorriza.player.viewmodel.LoginUIState
import com.lorriza.player.viewmodel.LoginViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class LoginTest : DataLayerTest() {

    /**
     * Waits for the asynchronous provider load that the view model's construction started.
     */
    private fun providers(vm: LoginViewModel): List<ProviderConfig> {
        waitUntil { vm.providers.value.isNotEmpty() }
        return vm.providers.value
    }

    /** What picking a provider does: a service for its DNS and its branding handed to the repository. */
    private fun pick(p: ProviderConfig) = repo.updateXtreamService(
        RetrofitClient.createXtreamService(p.dns), p.dns, p.name, p.logo, p.primaryColor, p.secondaryColor
    )

    /**
     * resetState comes first so the wait cannot pass on the previous call's Error state.
     */
    private fun loginError(vm: LoginViewModel, user: String, pass: String): String {
        vm.resetState()
        vm.login(stub.baseUrl, user, pass)
        waitUntil { vm.loginState.value is LoginUIState.Error }
        return (vm.loginState.value as LoginUIState.Error).message
    }

    @Test fun providersListedFromBackend() {
        val list = providers(LoginViewModel(repo))
        assertEquals(listOf("Andromeda TV", "Nebula Play"), list.map { it.name })
        // The stub's base URL ends in a slash; the DNS listed for the first provider has it
        // removed.
        assertEquals(stub.baseUrl.removeSuffix("/"), list[0].dns)
    }

    @Test fun backendFailureShowsAsLoginError() {
        // The stub is stopped before the view model exists, so the provider fetch fails. The
        // failure surfaces as a login error, and the list stays empty.
        stub.stop()
        val vm = LoginViewModel(repo)
        waitUntil { vm.loginState.value is LoginUIState.Error }
        assertTrue(vm.providers.value.isEmpty())
    }

    @Test fun loginAcceptedSavesSessionWithDnsAndBranding() {
        val vm = LoginViewModel(repo)
        // The saved session must equal the chosen provider's DNS, name, logo and colours together
        // with the typed credentials.
        val p = providers(vm)[1]
        pick(p)
        vm.login(p.dns, "demo", "demo123")
        waitUntil { vm.loginState.value == LoginUIState.Success }
        assertEquals(
            SessionManager.SessionData(p.dns, "demo", "demo123", p.name, p.logo, p.primaryColor, p.secondaryColor),
            SessionManager(ctx).getSession()
        )
    }

    @Test fun refusedLoginsSaveNoSession() {
        val vm = LoginViewModel(repo)
        pick(providers(vm)[0])
        // With an empty password the Error state is already set when login returns, so it is read
        // without waiting.
        vm.login(stub.baseUrl, "demo", "")
        assertEquals(LoginUIState.Error("Preencha todos os campos"), vm.loginState.value)
        assertEquals("Usuário ou senha expirados ou incorretos (Erro 401).", loginError(vm, "demo", "wrong"))
        assertEquals("Sua assinatura venceu. Entre em contato com seu revendedor para renovar.", loginError(vm, "expired", "expired123"))
        assertEquals("Sua conta foi banida. Entre em contato com o suporte.", loginError(vm, "banned", "banned123"))
        // The "lapsed" account's message includes an expiry date, so only its shape is matched:
        // two digits, two digits, four digits, then further text.
        assertTrue(loginError(vm, "lapsed", "lapsed123").matches(Regex("Sua assinatura venceu em \\d\\d/\\d\\d/\\d{4}\\. .+")))
        // With the server gone, even valid credentials give the connection-failure message.
        stub.stop()
        assertEquals("Falha ao conectar ao servidor. Verifique sua internet.", loginError(vm, "demo", "demo123"))
        assertNull(SessionManager(ctx).getSession())
    }

    @Test fun sessionRestoredAfterRestartAndClearedByLogout() {
        val vm = LoginViewModel(repo)
        pick(providers(vm)[0])
        vm.login(stub.baseUrl, "demo", "demo123")
        waitUntil { vm.loginState.value == LoginUIState.Success }

        // Restart: a new repository gets the saved session back, as the app's start does.
        val s = SessionManager(ctx).getSession()!!
        val restarted = newRepository().apply {
            updateXtreamService(RetrofitClient.createXtreamService(s.dns), s.dns, s.name, s.logo, s.primary, s.secondary)
            saveCredentials(s.user, s.pass)
        }
        // The two live categories from the stub prove that the restored service and credentials
        // work.
        assertEquals(2, runBlocking { restarted.loadLiveCategories() }.size)
        assertEquals("Andromeda TV", restarted.currentProviderName)

        restarted.logout()
        assertNull(SessionManager(ctx).getSession())
        // Logout must remove every cache_ file from the cache directory.
        assertTrue(ctx.cacheDir.list()!!.none { it.startsWith("cache_") })
        assertEquals("" to "", restarted.getUsername() to restarted.currentProviderName)
        // After logout the repository has no usable service or credentials, so loading throws
        // instead of returning an empty list.
        assertTrue(runCatching { runBlocking { restarted.loadLiveCategories() } }.isFailure)
    }
}
