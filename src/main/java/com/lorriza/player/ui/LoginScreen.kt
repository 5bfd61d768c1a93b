/*
 * Sign-in screen: the user picks a provider or types a DNS, then enters user and password and logs
 * in through LoginViewModel. The provider list, its loading flag and the login state come from the
 * view model, while the DNS, user, password and chosen provider live in local composition state.
 * An effect forwards Success to onLoginSuccess. Loading disables the button and shows a spinner in
 * it, and Error shows its message under the form. Everything sits in one adaptive grid, where
 * provider cells fill the columns and the title, spinner and form each span a full row.
 */
package com.lorriza.player.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.lorriza.player.model.ProviderConfig
import com.lorriza.player.viewmodel.LoginUIState
import com.lorriza.player.viewmodel.LoginViewModel

/**
 * Provider grid, then DNS, user and password. Picking a provider fills its DNS and hands its
 * branding on through onUpdateDns; a DNS typed by hand is handed on when the login starts.
 */
@Composable
fun LoginScreen(
    loginVM: LoginViewModel,
    onUpdateDns: (String, String, String, String, String) -> Unit,
    onLoginSuccess: () -> Unit
) {
    // These three flows recompose the grid whenever the login result, the provider list or its
    // loading flag changes.
    val loginState by loginVM.loginState.collectAsState()
    val providers by loginVM.providers.collectAsState()
    val isLoadingProviders by loginVM.isLoadingProviders.collectAsState()
    // Plain remember, so the typed DNS, user, password and selection do not survive this screen
    // leaving composition.
    var dns by remember { mutableStateOf("") }
    var user by remember { mutableStateOf("") }
    var pass by remember { mutableStateOf("") }
    var selected by remember { mutableStateOf<ProviderConfig?>(null) }

    // Keyed on loginState, so onLoginSuccess fires when Success arrives, not on each recomposition
    // while it stays Success.
    LaunchedEffect(loginState) {
        if (loginState is LoginUIState.Success) onLoginSuccess()
    }

    // Built once per composition and shared by all three fields.
    val fieldColors = OutlinedTextFieldDefaults.colors(
        focusedTextColor = Color.White,
        unfocusedTextColor = Color.White,
        focusedBorderColor = MaterialTheme.colorScheme.primary,
        unfocusedBorderColor = Color.Gray.copy(alpha = 0.3f)
    )

    // One grid for the whole screen, so providers and the form scroll together on a small screen.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(140.dp),
        modifier = Modifier.fillMaxSize().background(Color(0xFF121212)),
        contentPadding = PaddingValues(24.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // maxLineSpan makes the title fill a whole row whatever the column count. Example: 600 dp
        // of screen minus 2 × 24 dp padding leaves 552 dp, and (552 + 12) / (140 + 12) gives 3
        // columns.
        item(span = { GridItemSpan(maxLineSpan) }) {
            Text("Escolha seu provedor", color = Color.White, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
        }
        // Shown only while providers load, between the title and any provider cells.
        if (isLoadingProviders) {
            item(span = { GridItemSpan(maxLineSpan) }) {
                Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
                }
            }
        }
        // Picking a provider overwrites the DNS field and hands its name, logo and both colours
        // on, while user and password stay as typed.
        providerSelectorGridItem(providers) { provider ->
            selected = provider
            dns = provider.dns
            onUpdateDns(provider.dns, provider.name, provider.logo, provider.primaryColor, provider.secondaryColor)
        }
        item(span = { GridItemSpan(maxLineSpan) }) {
            // The form still spans every grid column, but widthIn keeps its content at most 480 dp
            // wide on large screens.
            Column(modifier = Modifier.widthIn(max = 480.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // The chosen provider's name, or the generic title when none is picked or the
                // selection was cleared by a hand-typed DNS.
                Text(selected?.name ?: "Entrar", color = Color.White, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                OutlinedTextField(
                    value = dns, onValueChange = { dns = it }, label = { Text("DNS") },
                    singleLine = true, colors = fieldColors, modifier = Modifier.fillMaxWidth(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri)
                )
                OutlinedTextField(
                    value = user, onValueChange = { user = it }, label = { Text("Usuário") },
                    singleLine = true, colors = fieldColors, modifier = Modifier.fillMaxWidth()
                )
                OutlinedTextField(
                    value = pass, onValueChange = { pass = it }, label = { Text("Senha") },
                    singleLine = true, colors = fieldColors, modifier = Modifier.fillMaxWidth(),
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password)
                )
                // Disabled while loading, so repeated presses do not start overlapping logins.
                Button(
                    onClick = {
                        // A DNS typed by hand has no branding of its own.
                        if (dns.isNotEmpty() && dns != selected?.dns) {
                            // Example: after picking a provider with DNS A, the field is edited to
                            // B. B differs from A, so the selection is cleared and B is handed on
                            // with empty branding. An empty field skips this and goes straight to
                            // login.
                            selected = null
                            onUpdateDns(dns, "", "", "", "")
                        }
                        loginVM.login(dns, user, pass)
                    },
                    enabled = loginState !is LoginUIState.Loading,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // The spinner replaces the label inside the button for as long as the state is
                    // Loading.
                    if (loginState is LoginUIState.Loading) {
                        CircularProgressIndicator(modifier = Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
                    } else {
                        Text("ENTRAR")
                    }
                }
                (loginState as? LoginUIState.Error)?.let {
                    // Only Error has a message, so any other state draws nothing here.
                    Text(it.message, color = Color(0xFFFF6B6B), style = MaterialTheme.typography.bodyMedium)
                }
            }
        }
    }
}
