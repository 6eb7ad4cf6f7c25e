/*
 * Models one tab with its type, icon configuration, accessibility and message behaviour, plus
 * optional decorators, header, target, title and title styling, and moves it through a Parcel.
 * Nested models are written by calling their own writeToParcel and read back through their CREATOR
 * objects. Every reader must therefore consume exactly what the matching writer produced, in the
 * same sequence.
 */
package com.raltarel.android.model.bootstrap

import android.os.Parcel
import android.os.Parcelable

data class Tab(
    val id: String,
    val tabType: TabType,
    val tabDecorators: List<TabDecorator>?,
    val iconConfig: IconConfig,
    val accessibility: TabAccessibility,
    val messageBehaviour: MessageBehaviour,
    val header: String? = null,
    val target: TabTarget? = null,
    val title: String? = null,
    val titleConfig: TitleConfig? = null
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(tabType.name)
        if (tabDecorators == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(tabDecorators.size)
            // Decorators are written without a class name and are always rebuilt through
            // TabDecorator.CREATOR. target is different: it uses writeParcelable, so its concrete
            // TabTarget subclass survives the round trip.
            tabDecorators.forEach { it.writeToParcel(out, flags) }
        }
        // These three fields are non-null and carry no presence flag, so their data follows
        // directly.
        iconConfig.writeToParcel(out, flags)
        accessibility.writeToParcel(out, flags)
        messageBehaviour.writeToParcel(out, flags)
        out.writeString(header)
        out.writeParcelable(target, flags)
        out.writeString(title)
        // This uses the same 0/1 presence flag as tabDecorators. A tab with neither writes 0 right
        // after the type name and 0 as its last value.
        if (titleConfig == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            titleConfig.writeToParcel(out, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Tab> {
            override fun createFromParcel(parcel: Parcel): Tab {
                return Tab(
                    id = parcel.readString()!!,
                    tabType = TabType.valueOf(parcel.readString()!!),
                    tabDecorators = if (parcel.readInt() == 0) null else List(parcel.readInt()) {
                        TabDecorator.CREATOR.createFromParcel(parcel)
                    },
                    iconConfig = IconConfig.CREATOR.createFromParcel(parcel),
                    accessibility = TabAccessibility.CREATOR.createFromParcel(parcel),
                    messageBehaviour = MessageBehaviour.CREATOR.createFromParcel(parcel),
                    header = parcel.readString(),
                    target = parcel.readParcelable(Tab::class.java.classLoader),
                    title = parcel.readString(),
                    titleConfig = if (parcel.readInt() == 0) null else TitleConfig.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<Tab?> = arrayOfNulls(size)
        }
    }
}
