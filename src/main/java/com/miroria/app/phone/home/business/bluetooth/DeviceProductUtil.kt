/*
 * Builds a fixed, in-memory catalog of device products for choosing equipment to add.
 * fetchProductList creates seven Product entries in a fixed order. Each entry pairs a display name
 * with the list returned by one fetch*Categories method. Every fetch method builds a new ArrayList
 * on each call, so callers never share a list. Several fetch methods return empty lists, so those
 * products carry an empty but non-null categoryList.
 */
package com.miroria.app.phone.home.business.bluetooth

import com.miroria.app.phone.home.R

object DeviceProductUtil {

    /**
     * productName is a var while the other fields are val; every entry built here leaves category
     * at its default of 0.
     */
    data class Product(
        var productName: String = "",
        val categoryList: List<Category>?,
        val category: Int = 0
    )

    /**
     * icon holds an Android mipmap resource id, not image data.
     */
    data class Category(
        val deviceId: String,
        val name: String,
        val icon: Int
    )

    /**
     * The order of the adds sets the list order, so the translator entry comes fourth even though
     * its fetch method is declared later.
     */
    fun fetchProductList(): List<Product> {
        val list = ArrayList<Product>()
        list.add(Product("眼镜", fetchGrassesCategories()))
        list.add(Product("耳机", fetchTWSCategories()))
        list.add(Product("照明灯", fetchLightCategories()))
        list.add(Product("翻译机", fetchTranslateCategories()))
        list.add(Product("车载", fetchVehicleCategories()))
        list.add(Product("音箱", fetchVoiceBoxCategories()))
        list.add(Product("故事机", fetchStoryMachineCategories()))
        return list
    }

    fun fetchGrassesCategories(): List<Category> {
        val list = ArrayList<Category>()
        list.add(
            Category(
                "",
                "Example AI 眼镜",
                R.mipmap.add_equipment_img_glasses_a
            )
        )
        return list
    }

    /**
     * Returns an empty list, as do the light, voice box and story machine fetch methods.
     */
    fun fetchTWSCategories(): List<Category> {
        val list = ArrayList<Category>()
        return list
    }

    fun fetchLightCategories(): List<Category> {
        val list = ArrayList<Category>()
        return list
    }

    fun fetchVehicleCategories(): List<Category> {
        val list = ArrayList<Category>()
        list.add(
            Category(
                "",
                "蓝牙纽扣",
                R.mipmap.add_equipment_img_vehicle_b
            )
        )
        return list
    }

    fun fetchTranslateCategories(): List<Category> {
        val list = ArrayList<Category>()
        list.add(
            Category(
                "",
                "翻译棒",
                R.mipmap.add_equipment_img_translate_a
            )
        )
        list.add(
            Category(
                "",
                "Hii 翻译机",
                R.mipmap.add_equipment_img_translate_b
            )
        )
        list.add(
            Category(
                "",
                "翻译机",
                R.mipmap.add_equipment_img_translate_c
            )
        )
        return list
    }

    fun fetchVoiceBoxCategories(): List<Category> {
        val list = ArrayList<Category>()
        return list
    }

    fun fetchStoryMachineCategories(): List<Category> {
        val list = ArrayList<Category>()
        return list
    }

}
