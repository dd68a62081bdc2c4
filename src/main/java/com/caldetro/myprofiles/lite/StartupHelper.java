package com.caldetro.myprofiles.lite;

/**
 * Listens to the network and GPS providers, as SettingsCache does to the passive one.
 */
final class StartupHelper extends SettingsCache {
}
