/*
 * Supplies the framework's AppConfig with this app's fixed name, app id, version name, version
 * code and compiler version.
 */
package uni.UNI540C6B0

import io.dcloud.uniapp.appframe.AppConfig

open class UniAppConfig : AppConfig {
    override var name: String = "星禾应用"
    override var appid: String = "__UNI__YOUR_APPID"
    override var versionName: String = "1.0.0"
    override var versionCode: String = "100"
    override var uniCompilerVersion: String = "5.33"
}
