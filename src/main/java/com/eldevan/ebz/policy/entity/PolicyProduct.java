/*
 * Describes one product of a policy with its insured persons, fixed by a 21-argument constructor
 * except for loseDate, which has a setter. The static helpers read the shared product list from
 * PolicyCache and the logged-in user from AppSession. They pick a product by its position in that
 * list and derive display text from its insured persons: either a comma-joined name list or one
 * person's mobile. sortByFlag stands apart and reorders PolicyInfo records by their status.
 */
package com.eldevan.ebz.policy.entity;

import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.policy.entity.record.PolicyInfo;

import java.util.ArrayList;
import java.util.List;

public class PolicyProduct {
    /**
     * The TYPE_ and KIND_ values are public and not final, so a comparison uses whatever they hold
     * at call time; sortByFlag reads TYPE_K this way.
     */
    public static String TYPE_L = "L";
    public static String TYPE_S = "S";
    public static String TYPE_T = "T";
    public static String TYPE_K = "K";
    public static String KIND_INVESTMENT_LINKED = "toulian";
    public static String KIND_UNIVERSAL = "wanneng";
    public static String KIND_PARTICIPATING = "fenhong";
    public static String KIND_ORDINARY = "putong";
    private String category;
    private String code;
    private List<InsuredPerson> items;
    private String kind;
    private String level;
    private String period;
    private String name;
    private boolean primary;
    private boolean renewable;
    private String type;
    private String status;
    private String amount;
    private String region;
    private String channel;
    private String plan;
    private HolderInfo detail;
    private String beginDate;
    private String endDate;
    private String expireDate;
    private String remark;
    private boolean enabled;
    /** The day a loss of the contract was reported, set once the loss request succeeds. */
    private String loseDate;

    /**
     * The parameter order differs from the field order: enabled and primary come first and
     * renewable is ninth, between period and category. Swapping two arguments of the same type
     * still compiles, so check positions when calling.
     */
    public PolicyProduct(boolean enabled, boolean primary, String code, String name, String type, String kind, String level, String period, boolean renewable, String category, String status, String amount, String region, String channel, String plan, List<InsuredPerson> items, HolderInfo detail, String beginDate, String endDate, String expireDate, String remark) {
        this.enabled = enabled;
        this.primary = primary;
        this.code = code;
        this.name = name;
        this.type = type;
        this.kind = kind;
        this.level = level;
        this.period = period;
        this.renewable = renewable;
        this.category = category;
        this.status = status;
        this.amount = amount;
        this.region = region;
        this.channel = channel;
        this.plan = plan;
        this.items = items;
        this.detail = detail;
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.expireDate = expireDate;
        this.remark = remark;
    }

    public static String buildNameList(int position) {
        StringBuffer sb = new StringBuffer();
        List<PolicyProduct> products = PolicyCache.getPolicyProducts();
        // Returns an empty string when PolicyCache has no list; a position outside the list makes
        // List.get throw IndexOutOfBoundsException.
        if (products == null) {
            return "";
        }
        PolicyProduct product = products.get(position);
        if (product != null) {
            List<InsuredPerson> list = product.getItems();
            for (int index = 0; index < list.size(); index = index + 1) {
                // The last name gets no trailing comma, so names A, B and C give "A,B,C", a single
                // name gives just that name, and an empty item list gives "".
                if (index == list.size() - 1) {
                    sb.append(list.get(index).getName());
                } else {
                    sb.append(list.get(index).getName() + ",");
                }
            }
        }
        return sb.toString();
    }

    // With flag "2" the code name comes from the insured person matching the logged-in customer.
    public static String resolveCodeName(String codeName, String ecomFlag, List<InsuredPerson> list) {
        // Any flag other than "2", including null, returns codeName unchanged without reading the
        // session.
        if (ecomFlag == null || !"2".equals(ecomFlag)) {
            return codeName;
        }
        // The first insured person whose customer id equals the session customer's id supplies the
        // mobile. With no match, or an empty list, the result is "". For example, flag "2" and a
        // list whose second entry matches gives that entry's mobile.
        String epCode = AppSession.getUserInfo().getFiveElements().getCustomerId();
        for (int i = 0; i < list.size(); i = i + 1) {
            if (epCode.equals(list.get(i).getCustomerId())) {
                return list.get(i).getMobile();
            }
        }
        return "";
    }

    public static String getDisplayName(int position) {
        List<InsuredPerson> itemList;
        List<PolicyProduct> products = PolicyCache.getPolicyProducts();
        // Returns null when PolicyCache has no list, unlike buildNameList, which returns "" in the
        // same case.
        if (products == null) {
            return null;
        }
        List<InsuredPerson> items = products.get(position).getItems();
        PolicyProduct selectedProduct = products.get(position);
        UserInfo userInfo = AppSession.getUserInfo();
        // Category "1" takes the first insured person's mobile and does not look at the logged-in
        // user.
        if ("1".equals(selectedProduct.getCategory())) {
            itemList = items;
            if (items.size() == 0) {
                return "";
            }
            return itemList.get(0).getMobile();
        } else if (items.size() == 0) {
            return "";
        } else {
            // Other categories prefer the insured person matching the logged-in customer and fall
            // back to the first person's mobile. So a list of two with no match still gives the
            // first entry's mobile.
            for (int index = 0; index < items.size(); index = index + 1) {
                if (items.get(index).getCustomerId().equals(userInfo.getFiveElements().getCustomerId())) {
                    return items.get(index).getMobile();
                }
            }
            return items.get(0).getMobile();
        }
    }

    // Records of type "K" go first when ep is "K", otherwise last.
    public static List<PolicyInfo> sortByFlag(List<PolicyInfo> records, String ep) {
        // Splits the records into two new lists and joins them, so the input list is not changed
        // and each group keeps its original order. Statuses [A, K, B, K] give [K, K, A, B] when ep
        // is "K", and [A, B, K, K] for any other ep, including null.
        List<PolicyInfo> firstGroup = new ArrayList<>();
        List<PolicyInfo> secondGroup = new ArrayList<>();
        for (int i = 0; i < records.size(); i = i + 1) {
            if (TYPE_K.equals(records.get(i).getPolStatus())) {
                firstGroup.add(records.get(i));
            } else {
                secondGroup.add(records.get(i));
            }
        }
        if (TYPE_K.equals(ep)) {
            firstGroup.addAll(secondGroup);
            return firstGroup;
        }
        secondGroup.addAll(firstGroup);
        return secondGroup;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public String getBeginDate() {
        return this.beginDate;
    }

    public String getEndDate() {
        return this.endDate;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getExpireDate() {
        return this.expireDate;
    }

    public String getPlan() {
        return this.plan;
    }

    public boolean isPrimary() {
        return this.primary;
    }

    public String getCode() {
        return this.code;
    }

    public String getName() {
        return this.name;
    }

    public String getType() {
        return this.type;
    }

    public String getKind() {
        return this.kind;
    }

    public String getLevel() {
        return this.level;
    }

    public boolean isRenewable() {
        return this.renewable;
    }

    public String getCategory() {
        return this.category;
    }

    public String getStatus() {
        return this.status;
    }

    public String getRegion() {
        return this.region;
    }

    public String getChannel() {
        return this.channel;
    }

    public List<InsuredPerson> getItems() {
        return this.items;
    }

    public HolderInfo getDetail() {
        return this.detail;
    }

    public String getLoseDate() {
        return this.loseDate;
    }

    /**
     * loseDate is the only field with a setter; the constructor leaves it null.
     */
    public void setLoseDate(String loseDate) {
        this.loseDate = loseDate;
    }
}
