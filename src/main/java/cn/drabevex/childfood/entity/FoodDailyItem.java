/*
 * Holds one titled, timed group of daily food entries, each kept as a nested FoodDaily record
 * whose id, name, type and time are all plain strings with no parsing or checks.
 */
package cn.drabevex.childfood.entity;

import java.util.List;

public class FoodDailyItem {
    private String title;
    private String foodtime;
    /**
     * The setter stores the caller's list and the getter returns that same reference, so edits
     * through either side show in both; the field stays null until setFoodList is called.
     */
    private List<FoodDaily> foodList;
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getFoodtime() {
        return foodtime;
    }
    public void setFoodtime(String foodtime) {
        this.foodtime = foodtime;
    }
    public List<FoodDaily> getFoodList() {
        return foodList;
    }
    public void setFoodList(List<FoodDaily> foodList) {
        this.foodList = foodList;
    }

    /**
     * Static, so a FoodDaily can be created and filled on its own without an enclosing
     * FoodDailyItem; dailyTime is separate from the outer foodtime, and nothing here keeps the two
     * consistent.
     */
    public static class FoodDaily{
        private String dailyItemId;
        private String dailyItemName;
        private String dailyItemType;
        private String dailyTime;

        public String getDailyTime() {
            return dailyTime;
        }

        public void setDailyTime(String dailyTime) {
            this.dailyTime = dailyTime;
        }

        public String getDailyItemId() {
            return dailyItemId;
        }

        public void setDailyItemId(String dailyItemId) {
            this.dailyItemId = dailyItemId;
        }

        public String getDailyItemName() {
            return dailyItemName;
        }

        public void setDailyItemName(String dailyItemName) {
            this.dailyItemName = dailyItemName;
        }

        public String getDailyItemType() {
            return dailyItemType;
        }

        public void setDailyItemType(String dailyItemType) {
            this.dailyItemType = dailyItemType;
        }
    }
}
