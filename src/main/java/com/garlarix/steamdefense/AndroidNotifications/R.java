package com.garlarix.steamdefense.AndroidNotifications;

public final class R
{
  private R() {
  }
}
