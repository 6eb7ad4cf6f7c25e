package com.raltarel.android.model.decorators

import kotlinx.parcelize.Parcelize

/**
 * heightPercentage defaults to 0, which gives a scaling factor of 0; no range is enforced.
 */
@Parcelize
data class BannersDecorator(
	val heightPercentage: Int = 0,
	val banners: List<Banner> = emptyList()
) : Decorator(Decorator.Type.BANNERS) {
	/**
	 * Returns a scaling factor based on `heightPercentage` out of 100, divided by 100.
	 *
	 * For example, if `heightPercentage` is 80, the scaling factor will be 0.8d.
	 *
	 * @return The number by which the height should be multiplied/scaled.
	 */
	fun getHeightScalingFactor() = heightPercentage.toDouble() / 100
}
