package com.lorriza.player.repository
