/*
 * Runtime type token for List<XtreamCategory>, used when reading cached movie categories.
 */
package com.lorriza.player.repository

import com.lorriza.player.model.XtreamCategory
import com.google.gson.reflect.TypeToken

internal class MovieCategoriesListType : TypeToken<List<XtreamCategory>>()
