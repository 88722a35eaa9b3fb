/*
 * Holds one navigation result: a NavigationBean, a DirectionBean, a result-type string and an
 * untyped searchPoi, all as public mutable fields with matching getters and setters. All three
 * classes carry @Keep, so code shrinking leaves them and their members in place under their
 * declared names, which matters for any code that reaches fields by name through reflection. The
 * two nested beans declare the same eighteen fields but are unrelated types, so data moves between
 * them only field by field. No method parses, validates or derives anything; each toString only
 * concatenates field values into text.
 */
package com.miroria.app.phone.home.modules.navgation.bean;

import androidx.annotation.Keep;

@Keep
public class NavigationData {

    /**
     * Null until set; getNavigation hands back null in that case, so callers must check before
     * reading its fields.
     */
    public NavigationBean navigation;

    /**
     * Raw string with no validation or mapping to fixed values here; compare it with equals, since
     * a string built at run time is not the same instance as a literal.
     */
    public String search_result_type;

    /**
     * Typed Object, so it keeps whatever was assigned and its runtime type is not known here;
     * readers need an instanceof check before casting, and its own toString decides how it shows
     * in the outer toString.
     */
    public Object searchPoi;

    /**
     * A separate nested type from navigation with the same fields; the two references are
     * independent, and either, both or neither may be null.
     */
    public DirectionBean direction;

    public DirectionBean getDirection() {
        return this.direction;
    }

    public NavigationBean getNavigation() {
        return this.navigation;
    }

    public Object getSearchPoi() {
        return this.searchPoi;
    }

    public String getSearch_result_type() {
        return this.search_result_type;
    }

    public void setDirection(DirectionBean direction) {
        this.direction = direction;
    }

    public void setNavigation(NavigationBean navigation) {
        this.navigation = navigation;
    }

    public void setSearchPoi(Object searchPoi) {
        this.searchPoi = searchPoi;
    }

    public void setSearch_result_type(String search_result_type) {
        this.search_result_type = search_result_type;
    }

    /**
     * Builds the text by concatenation, so null fields print as the word null instead of throwing,
     * and each nested bean contributes its own toString output.
     */
    @Override
    public String toString() {
        return "NavigationData{" +
                "navigation=" + navigation +
                ", search_result_type='" + search_result_type + '\'' +
                ", searchPoi=" + searchPoi +
                ", direction=" + direction +
                '}';
    }

    /**
     * Carries the route fields for one request as public fields plus accessors; every reference
     * field starts null and both int fields start at 0.
     */
    @Keep
    public static class NavigationBean {

        /**
         * One of four Object-typed fields, with number, province and truck_strategy; the value
         * keeps whatever runtime type it was given, and nothing here narrows or converts it.
         */
        public Object avoidroad;

        public String bus_strategy;

        public String destination_city;

        /**
         * Kept as one unparsed string, like origin_gps; nothing in this class splits it into
         * coordinates or checks its format.
         */
        public String destination_gps;

        public String destination_name;

        public String direction_type;

        /**
         * Stored as text, as is duration; a caller doing arithmetic must parse it and handle null
         * or non-numeric content itself.
         */
        public String distance;

        /**
         * driving_strategy, bus_strategy and strategy_str are separate strings; setting one never
         * updates the others.
         */
        public String driving_strategy;

        public String duration;

        public Object number;

        public String origin_city;

        public String origin_gps;

        public String origin_name;

        /**
         * Primitive int, so an absent value reads 0 and cannot be told apart from an explicit 0;
         * the same holds for programme.
         */
        public int open_navigation;

        public int programme;

        public Object province;

        public String strategy_str;

        public Object truck_strategy;

        /**
         * Each getter returns the field itself, not a copy, so a mutable Object held here is
         * shared with the caller.
         */
        public Object getAvoidroad() {
            return this.avoidroad;
        }

        public String getBus_strategy() {
            return this.bus_strategy;
        }

        public String getDestination_city() {
            return this.destination_city;
        }

        public String getDestination_gps() {
            return this.destination_gps;
        }

        public String getDestination_name() {
            return this.destination_name;
        }

        public String getDirection_type() {
            return this.direction_type;
        }

        public String getDistance() {
            return this.distance;
        }

        public String getDriving_strategy() {
            return this.driving_strategy;
        }

        public String getDuration() {
            return this.duration;
        }

        public Object getNumber() {
            return this.number;
        }

        public int getOpen_navigation() {
            return this.open_navigation;
        }

        public String getOrigin_city() {
            return this.origin_city;
        }

        public String getOrigin_gps() {
            return this.origin_gps;
        }

        public String getOrigin_name() {
            return this.origin_name;
        }

        public int getProgramme() {
            return this.programme;
        }

        public Object getProvince() {
            return this.province;
        }

        public String getStrategy_str() {
            return this.strategy_str;
        }

        public Object getTruck_strategy() {
            return this.truck_strategy;
        }

        /**
         * Setters store the argument as given, including null, with no checks or side effects.
         */
        public void setAvoidroad(Object avoidroad) {
            this.avoidroad = avoidroad;
        }

        public void setBus_strategy(String bus_strategy) {
            this.bus_strategy = bus_strategy;
        }

        public void setDestination_city(String destination_city) {
            this.destination_city = destination_city;
        }

        public void setDestination_gps(String destination_gps) {
            this.destination_gps = destination_gps;
        }

        public void setDestination_name(String destination_name) {
            this.destination_name = destination_name;
        }

        public void setDirection_type(String direction_type) {
            this.direction_type = direction_type;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public void setDriving_strategy(String driving_strategy) {
            this.driving_strategy = driving_strategy;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setNumber(Object number) {
            this.number = number;
        }

        /**
         * Any int is accepted; no range is enforced on open_navigation or programme.
         */
        public void setOpen_navigation(int open_navigation) {
            this.open_navigation = open_navigation;
        }

        public void setOrigin_city(String origin_city) {
            this.origin_city = origin_city;
        }

        public void setOrigin_gps(String origin_gps) {
            this.origin_gps = origin_gps;
        }

        public void setOrigin_name(String origin_name) {
            this.origin_name = origin_name;
        }

        public void setProgramme(int programme) {
            this.programme = programme;
        }

        public void setProvince(Object province) {
            this.province = province;
        }

        public void setStrategy_str(String strategy_str) {
            this.strategy_str = strategy_str;
        }

        public void setTruck_strategy(Object truck_strategy) {
            this.truck_strategy = truck_strategy;
        }

        /**
         * Fields are listed in an order unlike their declarations, and only String fields are
         * wrapped in single quotes; ints and Object fields print bare.
         */
        @Override
        public String toString() {
            return "NavigationBean{" +
                    "strategy_str='" + strategy_str + '\'' +
                    ", driving_strategy='" + driving_strategy + '\'' +
                    ", distance='" + distance + '\'' +
                    ", origin_gps='" + origin_gps + '\'' +
                    ", destination_name='" + destination_name + '\'' +
                    ", bus_strategy='" + bus_strategy + '\'' +
                    ", destination_city='" + destination_city + '\'' +
                    ", destination_gps='" + destination_gps + '\'' +
                    ", direction_type='" + direction_type + '\'' +
                    ", duration='" + duration + '\'' +
                    ", number=" + number +
                    ", origin_city='" + origin_city + '\'' +
                    ", truck_strategy=" + truck_strategy +
                    ", province=" + province +
                    ", avoidroad=" + avoidroad +
                    ", programme=" + programme +
                    ", origin_name='" + origin_name + '\'' +
                    ", open_navigation=" + open_navigation +
                    '}';
        }
    }

    /**
     * Field-for-field copy of NavigationBean under a different name; the two share no supertype,
     * so one cannot be passed where the other is expected, and a field added to one is not added
     * to the other.
     */
    @Keep
    public static class DirectionBean {

        /**
         * Object-typed like avoidroad in NavigationBean; the same holds for number, province and
         * truck_strategy below.
         */
        public Object avoidroad;

        public String bus_strategy;

        public String destination_city;

        public String destination_gps;

        public String destination_name;

        public String direction_type;

        public String distance;

        public String driving_strategy;

        public String duration;

        public Object number;

        public String origin_city;

        public String origin_gps;

        public String origin_name;

        /**
         * Defaults to 0 when never set, as does programme, since both are primitive ints.
         */
        public int open_navigation;

        public int programme;

        public Object province;

        public String strategy_str;

        public Object truck_strategy;

        /**
         * As in NavigationBean, getters return the stored reference and setters overwrite it with
         * no validation.
         */
        public Object getAvoidroad() {
            return this.avoidroad;
        }

        public String getBus_strategy() {
            return this.bus_strategy;
        }

        public String getDestination_city() {
            return this.destination_city;
        }

        public String getDestination_gps() {
            return this.destination_gps;
        }

        public String getDestination_name() {
            return this.destination_name;
        }

        public String getDirection_type() {
            return this.direction_type;
        }

        public String getDistance() {
            return this.distance;
        }

        public String getDriving_strategy() {
            return this.driving_strategy;
        }

        public String getDuration() {
            return this.duration;
        }

        public Object getNumber() {
            return this.number;
        }

        /**
         * Returns 0 for a bean whose open_navigation was never assigned.
         */
        public int getOpen_navigation() {
            return this.open_navigation;
        }

        public String getOrigin_city() {
            return this.origin_city;
        }

        public String getOrigin_gps() {
            return this.origin_gps;
        }

        public String getOrigin_name() {
            return this.origin_name;
        }

        public int getProgramme() {
            return this.programme;
        }

        public Object getProvince() {
            return this.province;
        }

        public String getStrategy_str() {
            return this.strategy_str;
        }

        public Object getTruck_strategy() {
            return this.truck_strategy;
        }

        public void setAvoidroad(Object avoidroad) {
            this.avoidroad = avoidroad;
        }

        public void setBus_strategy(String bus_strategy) {
            this.bus_strategy = bus_strategy;
        }

        public void setDestination_city(String destination_city) {
            this.destination_city = destination_city;
        }

        public void setDestination_gps(String destination_gps) {
            this.destination_gps = destination_gps;
        }

        public void setDestination_name(String destination_name) {
            this.destination_name = destination_name;
        }

        public void setDirection_type(String direction_type) {
            this.direction_type = direction_type;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public void setDriving_strategy(String driving_strategy) {
            this.driving_strategy = driving_strategy;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        /**
         * Takes any Object, so a later getNumber caller must check the runtime type before
         * casting.
         */
        public void setNumber(Object number) {
            this.number = number;
        }

        public void setOpen_navigation(int open_navigation) {
            this.open_navigation = open_navigation;
        }

        public void setOrigin_city(String origin_city) {
            this.origin_city = origin_city;
        }

        public void setOrigin_gps(String origin_gps) {
            this.origin_gps = origin_gps;
        }

        public void setOrigin_name(String origin_name) {
            this.origin_name = origin_name;
        }

        public void setProgramme(int programme) {
            this.programme = programme;
        }

        public void setProvince(Object province) {
            this.province = province;
        }

        public void setStrategy_str(String strategy_str) {
            this.strategy_str = strategy_str;
        }

        public void setTruck_strategy(Object truck_strategy) {
            this.truck_strategy = truck_strategy;
        }

        /**
         * Same field order and quoting as NavigationBean.toString, differing only in the
         * DirectionBean{ prefix, so the output shows which bean produced it.
         */
        @Override
        public String toString() {
            return "DirectionBean{" +
                    "strategy_str='" + strategy_str + '\'' +
                    ", driving_strategy='" + driving_strategy + '\'' +
                    ", distance='" + distance + '\'' +
                    ", origin_gps='" + origin_gps + '\'' +
                    ", destination_name='" + destination_name + '\'' +
                    ", bus_strategy='" + bus_strategy + '\'' +
                    ", destination_city='" + destination_city + '\'' +
                    ", destination_gps='" + destination_gps + '\'' +
                    ", direction_type='" + direction_type + '\'' +
                    ", duration='" + duration + '\'' +
                    ", number=" + number +
                    ", origin_city='" + origin_city + '\'' +
                    ", truck_strategy=" + truck_strategy +
                    ", province=" + province +
                    ", avoidroad=" + avoidroad +
                    ", programme=" + programme +
                    ", origin_name='" + origin_name + '\'' +
                    ", open_navigation=" + open_navigation +
                    '}';
        }
    }
}
