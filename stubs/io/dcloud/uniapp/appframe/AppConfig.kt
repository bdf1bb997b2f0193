/*
 * Stand-in for the app runtime's AppConfig: the identity that the runtime reads from the app.
 */
package io.dcloud.uniapp.appframe

interface AppConfig {
    var name: String
    var appid: String
    var versionName: String
    var versionCode: String
    var uniCompilerVersion: String
}
