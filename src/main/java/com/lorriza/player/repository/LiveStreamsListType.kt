/*
 * Runtime type token for List<XtreamStream>, used when reading the cached all-channels list.
 */
package com.lorriza.player.repository

import com.lorriza.player.model.XtreamStream
import com.google.gson.reflect.TypeToken

internal class LiveStreamsListType : TypeToken<List<XtreamStream>>()
