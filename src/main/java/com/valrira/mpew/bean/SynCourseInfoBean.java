/*
 * Read-only parse target whose chapter tree nests three levels: ChapterListBean holds
 * FatherListBean modules in father_list, and each module holds NodeListBean nodes in node_list.
 * Their fields line up with SynCourseBean's three constructors: chapter id and name; module id,
 * father_name and count_node; node id, pl_id, node_name, isfree and last_see, with the two
 * question counts matching its setters. Versions nest their own grades, so the grade choices
 * depend on the chosen version. Every list lacks an initial value and is null when missing from
 * the answer.
 */
package com.valrira.mpew.bean;

import java.util.List;

/**
 * Data of the sync course call: versions and grades, the chapter tabs, the chapter tree
 * (chapter, module, video node) and the price plans.
 */
public class SynCourseInfoBean {
    private int is_buy;
    private int have_versions;
    private List<VersionsBean> versions;
    /**
     * version and grade are ints like VersionsBean.id and GradesBean.id, so they can be matched
     * against those ids.
     */
    private int version;
    private int grade;
    private CourseDataBean course_data;
    /**
     * A flat id and name list beside chapter_list; it holds no modules or nodes.
     */
    private List<ChapterDataBean> chapter_data;
    private List<ChapterListBean> chapter_list;
    private List<Price_list> price_list;

    public int getIs_buy() {
        return is_buy;
    }

    public int getHave_versions() {
        return have_versions;
    }

    public List<VersionsBean> getVersions() {
        return versions;
    }

    public int getVersion() {
        return version;
    }

    public int getGrade() {
        return grade;
    }

    public CourseDataBean getCourse_data() {
        return course_data;
    }

    public List<ChapterDataBean> getChapter_data() {
        return chapter_data;
    }

    public List<ChapterListBean> getChapter_list() {
        return chapter_list;
    }

    public List<Price_list> getPrice_list() {
        return price_list;
    }

    public static class VersionsBean {
        private int id;
        private String name;
        private List<GradesBean> grades;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<GradesBean> getGrades() {
            return grades;
        }

        public static class GradesBean {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }

    public static class CourseDataBean {
        private String course_id;

        public String getCourse_id() {
            return course_id;
        }
    }

    public static class ChapterDataBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class ChapterListBean {
        private String id;
        /**
         * sort is a String, so comparing it as text puts "10" before "2".
         */
        private String sort;
        private String name;
        private List<FatherListBean> father_list;

        public String getId() {
            return id;
        }

        public String getSort() {
            return sort;
        }

        public String getName() {
            return name;
        }

        public List<FatherListBean> getFather_list() {
            return father_list;
        }

        public static class FatherListBean {
            private String id;
            private String father_name;
            /**
             * Arrives with the answer rather than being counted from node_list, so the two can
             * differ.
             */
            private int count_node;
            private List<NodeListBean> node_list;

            public String getId() {
                return id;
            }

            public String getFather_name() {
                return father_name;
            }

            public int getCount_node() {
                return count_node;
            }

            public List<NodeListBean> getNode_list() {
                return node_list;
            }

            public static class NodeListBean {
                private String id;
                private String pl_id;
                private String node_name;
                /**
                 * Text, like SynCourseBean.isfree, not a boolean.
                 */
                private String isfree;
                private int last_see;
                private int complete_question;
                private int question_num;

                public String getId() {
                    return id;
                }

                public String getPl_id() {
                    return pl_id;
                }

                public String getNode_name() {
                    return node_name;
                }

                public String getIsfree() {
                    return isfree;
                }

                public int getLast_see() {
                    return last_see;
                }

                public int getComplete_question() {
                    return complete_question;
                }

                public int getQuestion_num() {
                    return question_num;
                }
            }
        }
    }

    public static class Price_list {
        private String id;
        /**
         * price and period are both Strings and need parsing before arithmetic.
         */
        private String price;
        private String period;

        public String getId() {
            return id;
        }

        public String getPrice() {
            return price;
        }

        public String getPeriod() {
            return period;
        }
    }
}
