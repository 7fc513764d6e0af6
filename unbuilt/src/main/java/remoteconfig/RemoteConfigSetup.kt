/*
 * Builds a remote config instance, applies settings produced by RemoteConfigSettingsBlock, then
 * loads default values from a bundled XML resource. The XML is read with a pull parser into a
 * string map, wrapped in a JSON container and handed to remoteConfig.f.c. Settings and defaults
 * are both submitted as tasks whose completion invoke() never waits for. XML or JSON errors are
 * logged, not thrown, so the instance is always returned.
 */
package remoteconfig

import android.content.Context
import android.content.res.Resources
import android.util.Log
import b9.d_2
import b9.j_2
import com.google.android.gms.tasks.Tasks
import com.ikeyboard.theme.love.heart.neon.R
import java.io.IOException
import java.util.Date
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import x7.m_2

/**
 * As a Function0 singleton it can be passed wherever a no-argument provider is expected, and each
 * invoke() repeats every step.
 */
object RemoteConfigSetup : Function0<b9.e_2> {
    override fun invoke(): b9.e_2 {
        val remoteConfig = b9.e_2.b()

        val settingsBuilder = j_2.a_2()
        RemoteConfigSettingsBlock.invoke(settingsBuilder)
        val configSettings = j_2(settingsBuilder)
        // Tasks.call runs the callable on remoteConfig.c, and invoke() continues at once without
        // waiting for it.
        Tasks.call(remoteConfig.c, d_2(remoteConfig, configSettings))

        // Defaults come from <entry><key/><value/></entry> pairs in the bundled XML.
        val context: Context = remoteConfig.a
        val defaultConfigMap = HashMap<String, String>()
        try {
            val resources: Resources? = context.resources
            if (resources == null) {
                Log.e(
                    "FirebaseRemoteConfig",
                    "Could not find the resources of the current context while trying to set defaults from an XML."
                )
            } else {
                val xml: XmlPullParser = resources.getXml(R.xml.remote_config_defaults)
                // A small state machine: tagName holds the open tag whose text is awaited, while
                // key and value build up until the enclosing entry closes.
                var eventType = xml.eventType
                var tagName: String? = null
                var key: String? = null
                var value: String? = null
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        tagName = xml.name
                    } else if (eventType == XmlPullParser.END_TAG) {
                        // For <entry><key>k</key><value>v</value></entry>, the text events set key
                        // to "k" and value to "v", each </key> or </value> clears tagName, and
                        // </entry> stores k→v; a repeated key overwrites the earlier value.
                        if (xml.name == "entry") {
                            if (key != null && value != null) {
                                defaultConfigMap[key] = value
                            } else {
                                Log.w(
                                    "FirebaseRemoteConfig",
                                    "An entry in the defaults XML has an invalid key and/or value tag."
                                )
                            }
                            // Resetting here keeps a half-filled entry from leaking its key or
                            // value into the next one.
                            key = null
                            value = null
                        }
                        tagName = null
                    } else if (eventType == XmlPullParser.TEXT && tagName != null) {
                        when (tagName) {
                            "key" -> key = xml.text
                            "value" -> value = xml.text
                            else -> Log.w(
                                "FirebaseRemoteConfig",
                                "Encountered an unexpected tag while parsing the defaults XML."
                            )
                        }
                    }
                    // Advancing is the loop's only exit path, ending at END_DOCUMENT.
                    eventType = xml.next()
                }
            }
        } catch (e: XmlPullParserException) {
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e)
        } catch (e: IOException) {
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e)
        }

        val defaultsContainer = try {
            val fetchTime: Date = c9.e_2.g
            val emptyJsonArray = JSONArray()
            val emptyJsonObject = JSONObject()
            // An empty map gives an empty JSON object, so missing defaults still produce a
            // container.
            val configsJson = JSONObject(defaultConfigMap)
            c9.e_2(configsJson, fetchTime, emptyJsonArray, emptyJsonObject, 0L)
        } catch (e: JSONException) {
            Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e)
            // The settings task was already submitted, so on this path the instance keeps those
            // settings but gets no defaults.
            return remoteConfig
        }

        // The container is handed to remoteConfig.f.c, with a follow-up step chained to run on
        // m_2.INSTANCE after success.
        remoteConfig.f.c(defaultsContainer).onSuccessTask(m_2.INSTANCE, androidx.constraintlayout.core.state.a_2.q)
        return remoteConfig
    }
}
