/*
 * Describes one tutorial step: its id and step number, a header, default text, a main button
 * label, a Config holding per-step texts, and ServerData naming a node, a building and an item.
 * Identity is the pair tutorialId and tutorialStep, which both equals and hashCode use, so two
 * instances with different texts but the same pair count as equal in sets and as map keys.
 */
package org.dravanex.android.mvc.entity;

import java.io.Serializable;

public class Tutorial implements Serializable {

    private static final long serialVersionUID = 9038130441170578438L;

    private Config config;
    private String defaultText;
    private String mainStepButton;

    private ServerData serverData;
    private String stepHeader;
    private int tutorialId;
    private int tutorialStep;

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public String getDefaultText() {
        return defaultText;
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    public String getMainStepButton() {
        return mainStepButton;
    }

    public void setMainStepButton(String mainStepButton) {
        this.mainStepButton = mainStepButton;
    }

    public ServerData getServerData() {
        return serverData;
    }

    public void setServerData(ServerData serverData) {
        this.serverData = serverData;
    }

    public String getStepHeader() {
        return stepHeader;
    }

    public void setStepHeader(String stepHeader) {
        this.stepHeader = stepHeader;
    }

    public int getTutorialId() {
        return tutorialId;
    }

    public void setTutorialId(int tutorialId) {
        this.tutorialId = tutorialId;
    }

    public int getTutorialStep() {
        return tutorialStep;
    }

    public void setTutorialStep(int tutorialStep) {
        this.tutorialStep = tutorialStep;
    }

    /**
     * Any argument that is not a Tutorial, including null, fails the instanceof test and returns
     * false; subclasses pass the test, and only id and step are compared.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Tutorial)) {
            return false;
        }
        return tutorialId == ((Tutorial) o).getTutorialId()
                && tutorialStep == ((Tutorial) o).getTutorialStep();
    }

    /**
     * Mixes the same two fields that equals uses, so equal objects always get equal hashes; id 2
     * with step 3 gives 31*2+3 = 65. Different pairs can collide, such as 1 and 31 against 2 and
     * 0, which both give 62, and equals then tells them apart.
     */
    @Override
    public int hashCode() {
        return 31 * tutorialId + tutorialStep;
    }

    public static class Config implements Serializable {

        private static final long serialVersionUID = 1470527530600224590L;

        /**
         * Null until set; the steps keep whatever order the setter was given.
         */
        private Step[] steps;

        public Step[] getSteps() {
            return steps;
        }

        public void setSteps(Step[] steps) {
            this.steps = steps;
        }

        public static class Step implements Serializable {

            private static final long serialVersionUID = -419208940510580216L;

            private String text;

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }
    }

    public static class ServerData implements Serializable {

        private static final long serialVersionUID = 678749662594722734L;

        /**
         * nodeId and buildingId are strings while itemId is an int, so comparing them with numeric
         * ids needs a conversion.
         */
        private String nodeId;
        private String buildingId;
        private int itemId;

        public String getBuildingId() {
            return buildingId;
        }

        public void setBuildingId(String buildingId) {
            this.buildingId = buildingId;
        }

        public int getItemId() {
            return itemId;
        }

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }

        public String getNodeId() {
            return nodeId;
        }

        public void setNodeId(String nodeId) {
            this.nodeId = nodeId;
        }
    }

}
