package com.lorriza.player.model

import com.google.gson.annotations.SerializedName

/**
 * A provider as the backend lists it: its DNS and branding.
 */
data class ProviderConfig(
    @SerializedName("dns") val dns: String,
    @SerializedName("name") val name: String,
    @SerializedName("logo") val logo: String,
    @SerializedName("primary_color") val primaryColor: String,
    @SerializedName("secondary_color") val secondaryColor: String
)

/**
 * Gson fills fields by reflection, so a missing providers key leaves it null despite the non-null
 * type.
 */
data class ProvidersResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("providers") val providers: List<ProviderConfig>
)
