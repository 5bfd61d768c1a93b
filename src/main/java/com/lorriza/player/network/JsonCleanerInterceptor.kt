package com.lorriza.player.network

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * Interceptor que limpa a resposta JSON antes de ser parseada pelo Gson,
 * removendo caracteres inválidos mas preservando o conteúdo original.
 */
class JsonCleanerInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)

        // Error responses pass through untouched, with their body still unread.
        if (!response.isSuccessful) {
            return response
        }

        val contentType = response.body?.contentType()
        // Reading the body consumes its stream, so the response must be rebuilt below. A missing
        // body becomes an empty string.
        val bodyString = response.body?.string() ?: ""

        // Limpa o JSON
        val cleanBody = try {
            cleanJsonString(bodyString)
        } catch (e: Exception) {
            Log.e("JSON_CLEANER", "Erro ao limpar JSON", e)
            // The cleaner already catches its own errors, so this is a second fallback to the
            // unchanged text.
            bodyString // Se der erro, retorna o original
        }

        // Cria uma nova resposta com o JSON limpo
        val newBody = cleanBody.toResponseBody(contentType)
        
        // Status and headers are copied; only the body is replaced.
        return response.newBuilder()
            .body(newBody)
            .build()
    }

    /**
     * Limpa uma string JSON removendo caracteres inválidos
     * mas sem alterar o conteúdo útil e preservando acentos/emojis.
     */
    private fun cleanJsonString(body: String): String {
        // An empty body is returned as-is, so the parser sees the empty string.
        if (body.isEmpty()) return body

        try {
            // Remove BOM (Byte Order Mark) se existir no início
            val cleanStart = if (body.startsWith("\uFEFF")) body.substring(1) else body
            
            // Encontra o início do JSON (procura por { ou [)
            val startIdx = cleanStart.indexOfFirst { it == '{' || it == '[' }
            
            // Encontra o fim do JSON (procura pelo último } ou ])
            val endIdx = cleanStart.indexOfLast { it == '}' || it == ']' }

            // Keeps only the first bracket to the last one, for example "xx{\"a\":1}\n" becomes
            // "{\"a\":1}". If there is no such pair, only the BOM is stripped.
            if (startIdx != -1 && endIdx != -1 && startIdx < endIdx) {
                val clean = cleanStart.substring(startIdx, endIdx + 1)
                // Remove caracteres nulos, se houver
                return if (clean.contains("\u0000")) {
                    clean.replace("\u0000", "")
                } else {
                    clean
                }
            }
            return cleanStart
        } catch (e: Exception) {
            return body
        }
    }
}
