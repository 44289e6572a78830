package splash

import com.zenvalor.yes_or_no.data.FactModel
import u6.a_2

/**
 * This empty subclass fixes List<FactModel> in its declared supertype, which stays readable at
 * runtime.
 */
internal class FactListTypeToken : a_2<List<FactModel>>()
