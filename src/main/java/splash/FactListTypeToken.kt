/*
 * Holds the generic type List<FactModel> so Gson can parse JSON arrays into it.
 */
package splash

import com.zenvalor.yes_or_no.data.FactModel
import com.google.gson.reflect.TypeToken

internal class FactListTypeToken : TypeToken<List<FactModel>>()
