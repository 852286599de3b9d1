/*
 * Holds the state of the mastery screen: a mastery skill tree that reuses
 * HeroSkillsEntity.HeroSkills, a skill point count, a reset price and whether a reset is allowed
 * now. Unlike HeroSkillsEntity, the reset price is a single int rather than a ResetPrice pair.
 */
package org.dravanex.android.mvc.entity.heroskills;

import org.dravanex.android.mvc.entity.BaseEntity;

public class MasteriesEntity extends BaseEntity {

    private static final long serialVersionUID = 5461416279871959354L;
    
    /**
     * Spelled mastry, and getMastrySkills and setMastrySkills use the same spelling.
     */
    private HeroSkillsEntity.HeroSkills mastrySkills;
    private int skillPoints;
    /**
     * One int price with no range check; it is stored independently of canReset.
     */
    private int resetPrice;
    private boolean canReset;
    
    public boolean isCanReset() {
        return canReset;
    }
    public void setCanReset(boolean canReset) {
        this.canReset = canReset;
    }
    public HeroSkillsEntity.HeroSkills getMastrySkills() {
        return mastrySkills;
    }
    public void setMastrySkills(HeroSkillsEntity.HeroSkills mastrySkills) {
        this.mastrySkills = mastrySkills;
    }
    public int getResetPrice() {
        return resetPrice;
    }
    public void setResetPrice(int resetPrice) {
        this.resetPrice = resetPrice;
    }
    public int getSkillPoints() {
        return skillPoints;
    }
    public void setSkillPoints(int skillPoints) {
        this.skillPoints = skillPoints;
    }
}
